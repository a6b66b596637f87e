/*
 * Carries a topic-detail reply: a session id and one TopicInfoDetailDataInfo whose content, name,
 * imageUrls and types are all plain strings. Unlike the nested types in sibling classes, this one
 * does not implement Serializable.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 新闻话题的数据实体
 */
public class TopicInfoDetailDataClass extends DataClass {

    public static class TopicInfoDetailDataInfo  {

        @Expose
        public String content;

        @Expose
        public String name;

        @Expose
        public String imageUrls;

        @Expose
        public String types;
    }

    @Expose
    public String sessionId;

    @Expose
    public TopicInfoDetailDataInfo data;

}
