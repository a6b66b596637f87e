/*
 * Holds the reply to a batch image upload: a session id and one DataInfo whose maxUrls and minUrls
 * are each a single String for the large and small images.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UploadImgBatchDataClass extends DataClass {

    public static class DataInfo implements Serializable {

        /**
         * 大图
         **/

        @Expose
        public String maxUrls;

        /**
         * 小图
         **/

        @Expose
        public String minUrls;
    }
    
    @Expose
    public String sessionId;
    
    @Expose
    public DataInfo data;


}
