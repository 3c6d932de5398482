package com.welvatro.hm_FrameWork;

/**
 * 网络接口信息（由各项目的接口枚举实现）
 */
public interface HemaHttpInfomation {

	/** 接口id */
	public int getId();

	/** 完整的接口地址 */
	public String getUrlPath();

	/** 接口说明 */
	public String getDescription();

	/** 接口地址是否为完整绝对路径 */
	public boolean isRootPath();
}
