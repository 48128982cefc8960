/* Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a share target by name, with the params to share. No share service is called. */
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String text, title, url, imageUrl, imagePath, titleUrl;

        public void setText(String text) { this.text = text; }
        public String getText() { return text; }
        public void setTitle(String title) { this.title = title; }
        public String getTitle() { return title; }
        public void setUrl(String url) { this.url = url; }
        public String getUrl() { return url; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getTitleUrl() { return titleUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImageUrl() { return imageUrl; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImagePath() { return imagePath; }

        @Override
        public String toString() {
            return "title=" + title + " text=" + text + " url=" + url + " image=" + imageUrl;
        }
    }
}
