// Stand-in for the Kakao SDK's image upload answer (com.kakao.network.storage), not served here.
package com.kakao.network.storage;

public class ImageUploadResponse {
    private final Image original;

    public ImageUploadResponse(Image original) {
        this.original = original;
    }

    public Image getOriginal() {
        return original;
    }

    public static class Image {
        private final String url;
        private final Integer width;
        private final Integer height;

        public Image(String url, Integer width, Integer height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }
    }
}
