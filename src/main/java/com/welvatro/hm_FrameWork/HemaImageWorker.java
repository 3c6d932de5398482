/*
 * Starts each image task handed to it by calling the task's load method.
 */
package com.welvatro.hm_FrameWork;

import xtom.frame.image.load.XtomImageTask;

/**
 * 界面的图片加载者：启动界面交给它的XtomImageTask
 */
public class HemaImageWorker {

	public void loadImage(XtomImageTask task) {
		task.load();
	}
}
