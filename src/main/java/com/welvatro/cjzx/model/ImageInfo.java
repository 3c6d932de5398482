/*
 * Holds one image entry as an id plus imgurl and imgurlbig strings, built either from values or
 * from a JSON object. The record types here that carry image lists create one instance per array
 * element. It is marked Serializable with a fixed serialVersionUID.
 */
package com.welvatro.cjzx.model;

import java.io.Serializable;

import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**图片实体类
 */
public class ImageInfo extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
    private String imgurl;
    private String imgurlbig;
    
	public ImageInfo(String id, String imgurl, String imgurlbig) {
		this.id = id;
		this.imgurl = imgurl;
		this.imgurlbig = imgurlbig;
	}

	@Override
	public String toString() {
		return "ImageInfo [id=" + id + ", imgurl=" + imgurl + ", imgurlbig="
				+ imgurlbig + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}
	/**
	 * A null argument leaves all three fields null. Any exception while reading keys becomes a
	 * DataParseException.
	 */
	public ImageInfo(JSONObject jsonObject) throws DataParseException {
		super();
        if(null != jsonObject){
        	try {
        		  id= get(jsonObject,"id");
        		  imgurl= get(jsonObject,"imgurl");
        		  imgurlbig= get(jsonObject,"imgurlbig");
							
			} catch (Exception e) {
				throw new DataParseException(e);
			}
        }
	}

    
}
