package com.norrefen.bluetooth.bean;

/**
 * One entry of the tutorial_list reply. A type of "3" means the content is a web page or image
 * URL; any other type is a video.
 */
public class TutorialBean {

    /**
     * Compared as text. Only "3" selects a web page or image; every other value means a video.
     */
    private String type;
    private String title;
    private String content;

    public TutorialBean() {
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Test with "3".equals(getType()) so that a null type does not throw.
     */
    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TutorialBean{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
