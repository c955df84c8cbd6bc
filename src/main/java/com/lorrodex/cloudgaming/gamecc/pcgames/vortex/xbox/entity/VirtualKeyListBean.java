/*
 * Read-only model of a game's key layout: an outer list of ListBean entries, each with a name, an
 * index, a box, two flags and two images. There are no setters, so values come only from the
 * parsed JSON. Absent numbers stay 0, absent flags false, and absent strings or images null.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import java.util.List;

/**
 * Virtual key layout of a game: {"list":[...]}. Positions and sizes are in 1920x1080 design
 * pixels. Entries with a gameIdentification are combined into one joystick.
 */
public class VirtualKeyListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String gameIdentification;
        private String keyName;
        private String keyIndex;
        /**
         * Left and top of the key in the 1920x1080 design space; for example, x 960 is the
         * horizontal middle.
         */
        private int x;
        private int y;
        /**
         * Width and height in the same design pixels; both are 0 when absent.
         */
        private int w;
        private int h;
        /**
         * false when the JSON leaves it out.
         */
        private boolean keyDrag;
        private boolean pressLock;
        /**
         * 0 when absent, which the game screen treats as 1.
         */
        private float scale;
        /**
         * Null when no image is sent, so readers must check before taking the url.
         */
        private ImageDTO image;
        private ImageDTO selectedImage;

        public String getGameIdentification() {
            return gameIdentification;
        }

        public String getKeyName() {
            return keyName;
        }

        public String getKeyIndex() {
            return keyIndex;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public boolean isKeyDrag() {
            return keyDrag;
        }

        public boolean isPressLock() {
            return pressLock;
        }

        public float getScale() {
            return scale;
        }

        public ImageDTO getImage() {
            return image;
        }

        public ImageDTO getSelectedImage() {
            return selectedImage;
        }
    }

    public static class ImageDTO {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
