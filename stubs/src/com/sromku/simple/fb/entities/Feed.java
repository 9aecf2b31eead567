// Stand-in for SimpleFacebook (not served by any registry): the post to publish, a message and a link.
package com.sromku.simple.fb.entities;

public class Feed {

    private final String message;
    private final String link;

    private Feed(Builder builder) {
        message = builder.message;
        link = builder.link;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public static class Builder {

        private String message;
        private String link;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
