/*
 * Holds the exit-game response in the form Gson gives it when it reads these annotations: each
 * @SerializedName string names the JSON key that feeds its field. The five nested static classes
 * describe the objects found under GameInfo, PayGuidePopup, AchievementList (as array items),
 * Achievement and WebsiteInfo. Nothing here computes or validates anything; the fields are filled
 * by reflection, and the getters hand back the stored references. Almost every field is a boxed
 * type, so a key missing from the JSON leaves null rather than zero or false, and readers must
 * check before unboxing.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExitGameBean {

    /**
     * Boxed, so a missing PlayMinutes key can be told apart from zero; unboxing the null, as in
     * int m = getPlayMinutes(), throws NullPointerException.
     */
    @SerializedName("PlayMinutes")
    private Integer playMinutes;
    @SerializedName("GameInfo")
    private GameInfoDTO gameInfo;
    /**
     * This key is lower camel case, unlike its neighbours, and Gson matches key names
     * case-sensitively, so the string must stay exactly popupPraise or the field stays null
     * without any error.
     */
    @SerializedName("popupPraise")
    private Integer popupPraise;
    @SerializedName("OnlineShowPopupType")
    private Integer onlineShowPopupType;
    @SerializedName("PayGuidePopup")
    private PayGuidePopupDTO payGuidePopup;
    /**
     * Holds the JSON array under AchievementList: a missing key gives null and an empty array
     * gives an empty list, so code that iterates it needs a null check; each element carries two
     * fields that AchievementDTO lacks.
     */
    @SerializedName("AchievementList")
    private List<AchievementListDTO> achievementList;
    /**
     * A single achievement object, mapped with the narrower AchievementDTO shape rather than the
     * list-item class.
     */
    @SerializedName("Achievement")
    private AchievementDTO achievement;
    @SerializedName("WebsiteInfo")
    private WebsiteInfoDTO websiteInfo;

    public Integer getPlayMinutes() {
        return playMinutes;
    }

    public void setPlayMinutes(Integer playMinutes) {
        this.playMinutes = playMinutes;
    }

    public GameInfoDTO getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfoDTO gameInfo) {
        this.gameInfo = gameInfo;
    }

    public Integer getPopupPraise() {
        return popupPraise;
    }

    public void setPopupPraise(Integer popupPraise) {
        this.popupPraise = popupPraise;
    }

    public Integer getOnlineShowPopupType() {
        return onlineShowPopupType;
    }

    public void setOnlineShowPopupType(Integer onlineShowPopupType) {
        this.onlineShowPopupType = onlineShowPopupType;
    }

    public PayGuidePopupDTO getPayGuidePopup() {
        return payGuidePopup;
    }

    public void setPayGuidePopup(PayGuidePopupDTO payGuidePopup) {
        this.payGuidePopup = payGuidePopup;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this bean.
     */
    public List<AchievementListDTO> getAchievementList() {
        return achievementList;
    }

    public void setAchievementList(List<AchievementListDTO> achievementList) {
        this.achievementList = achievementList;
    }

    public AchievementDTO getAchievement() {
        return achievement;
    }

    public void setAchievement(AchievementDTO achievement) {
        this.achievement = achievement;
    }

    public WebsiteInfoDTO getWebsiteInfo() {
        return websiteInfo;
    }

    public void setWebsiteInfo(WebsiteInfoDTO websiteInfo) {
        this.websiteInfo = websiteInfo;
    }

    /**
     * Game details under GameInfo; the four counts are Double, so a JSON integer such as 30
     * arrives as 30.0 and should be converted before it is treated as a whole number.
     */
    public static class GameInfoDTO {

        @SerializedName("Score")
        private Double score;
        @SerializedName("IssuerName")
        private String issuerName;
        @SerializedName("moguNum")
        private Double moguNum;
        @SerializedName("diamondNum")
        private Double diamondNum;
        @SerializedName("userMoguNum")
        private Double userMoguNum;
        @SerializedName("userDiamondNum")
        private Double userDiamondNum;
        /**
         * Integer, unlike the String PlayTime fields elsewhere in this file; Gson accepts a JSON
         * number or a numeric string such as "15" here, but a non-numeric string makes parsing
         * fail.
         */
        @SerializedName("playTime")
        private Integer playTime;
        /**
         * Both string lists are null when their key is absent, not empty.
         */
        @SerializedName("typeList")
        private List<String> typeList;
        @SerializedName("labelList")
        private List<String> labelList;

        public Double getScore() {
            return score;
        }

        public void setScore(Double score) {
            this.score = score;
        }

        public String getIssuerName() {
            return issuerName;
        }

        public void setIssuerName(String issuerName) {
            this.issuerName = issuerName;
        }

        public Double getMoguNum() {
            return moguNum;
        }

        public void setMoguNum(Double moguNum) {
            this.moguNum = moguNum;
        }

        public Double getDiamondNum() {
            return diamondNum;
        }

        public void setDiamondNum(Double diamondNum) {
            this.diamondNum = diamondNum;
        }

        public Double getUserMoguNum() {
            return userMoguNum;
        }

        public void setUserMoguNum(Double userMoguNum) {
            this.userMoguNum = userMoguNum;
        }

        public Double getUserDiamondNum() {
            return userDiamondNum;
        }

        public void setUserDiamondNum(Double userDiamondNum) {
            this.userDiamondNum = userDiamondNum;
        }

        public Integer getPlayTime() {
            return playTime;
        }

        public void setPlayTime(Integer playTime) {
            this.playTime = playTime;
        }

        public List<String> getLabelList() {
            return labelList;
        }

        public void setLabelList(List<String> labelList) {
            this.labelList = labelList;
        }

        public List<String> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<String> typeList) {
            this.typeList = typeList;
        }
    }

    /**
     * IsSub is a Boolean, so callers see three states: true, false, and null when the key is
     * missing; a plain if (getIsSub()) throws in the null case.
     */
    public static class PayGuidePopupDTO {

        @SerializedName("ProductId")
        private String productId;
        /**
         * Kept as a String: Gson's string adapter also accepts a JSON number and stores its text,
         * so 30 becomes "30"; parse it before doing arithmetic.
         */
        @SerializedName("PlayTime")
        private String playTime;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("IsSub")
        private Boolean isSub;

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getIsSub() {
            return isSub;
        }

        public void setIsSub(Boolean isSub) {
            this.isSub = isSub;
        }
    }

    /**
     * Shape of each element in the AchievementList array; it shares all ten keys of AchievementDTO
     * and adds IsShwoPopup and ImageBjUrl.
     */
    public static class AchievementListDTO {

        /**
         * The key strings must match the JSON exactly, including AchievemenId and IsShwoPopup as
         * spelled; renaming the Java field does no harm, but changing the annotation string stops
         * the value from mapping.
         */
        @SerializedName("AchievemenId")
        private String achievemenId;

        @SerializedName("PlayTime")
        private String playTime;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("IsCompleted")
        private Boolean isCompleted;
        /**
         * Speed and SpeedCount are separate nullable Integers and nothing here relates them, so a
         * caller dividing one by the other must guard against null and against zero.
         */
        @SerializedName("Speed")
        private Integer speed;
        @SerializedName("SpeedCount")
        private Integer speedCount;
        @SerializedName("Title")
        private String title;
        @SerializedName("Conditions")
        private String conditions;
        @SerializedName("Reward")
        private String reward;
        /**
         * Kept as the raw string from the JSON; no date parsing or format check happens here.
         */
        @SerializedName("SuccessDateTime")
        private String successDateTime;
        @SerializedName("IsShwoPopup")
        private Boolean isShwoPopup;

        @SerializedName("ImageBjUrl")
        private String imageBjUrl;



        public String getAchievemenId() {
            return achievemenId;
        }

        public void setAchievemenId(String achievemenId) {
            this.achievemenId = achievemenId;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getIsCompleted() {
            return isCompleted;
        }

        public void setIsCompleted(Boolean isCompleted) {
            this.isCompleted = isCompleted;
        }

        public String getImageBjUrl() {
            return imageBjUrl;
        }

        public void setImageBjUrl(String imageBjUrl) {
            this.imageBjUrl = imageBjUrl;
        }

        public Integer getSpeed() {
            return speed;
        }

        public void setSpeed(Integer speed) {
            this.speed = speed;
        }

        public Integer getSpeedCount() {
            return speedCount;
        }

        public void setSpeedCount(Integer speedCount) {
            this.speedCount = speedCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getConditions() {
            return conditions;
        }

        public void setConditions(String conditions) {
            this.conditions = conditions;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getSuccessDateTime() {
            return successDateTime;
        }

        public void setSuccessDateTime(String successDateTime) {
            this.successDateTime = successDateTime;
        }

        public Boolean getIsShwoPopup() {
            return isShwoPopup;
        }

        public void setIsShwoPopup(Boolean isShwoPopup) {
            this.isShwoPopup = isShwoPopup;
        }
    }

    /**
     * Shape of the single Achievement object; it has no popup flag or background image, so code
     * that handles both classes must not expect those getters here.
     */
    public static class AchievementDTO {

        @SerializedName("AchievemenId")
        private String achievemenId;
        @SerializedName("PlayTime")
        private String playTime;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("IsCompleted")
        private Boolean isCompleted;
        @SerializedName("Speed")
        private Integer speed;
        @SerializedName("SpeedCount")
        private Integer speedCount;
        @SerializedName("Title")
        private String title;
        @SerializedName("Conditions")
        private String conditions;
        @SerializedName("Reward")
        private String reward;
        @SerializedName("SuccessDateTime")
        private String successDateTime;

        public String getAchievemenId() {
            return achievemenId;
        }

        public void setAchievemenId(String achievemenId) {
            this.achievemenId = achievemenId;
        }

        public String getPlayTime() {
            return playTime;
        }

        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getIsCompleted() {
            return isCompleted;
        }

        public void setIsCompleted(Boolean isCompleted) {
            this.isCompleted = isCompleted;
        }

        public Integer getSpeed() {
            return speed;
        }

        public void setSpeed(Integer speed) {
            this.speed = speed;
        }

        public Integer getSpeedCount() {
            return speedCount;
        }

        public void setSpeedCount(Integer speedCount) {
            this.speedCount = speedCount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getConditions() {
            return conditions;
        }

        public void setConditions(String conditions) {
            this.conditions = conditions;
        }

        public String getReward() {
            return reward;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public String getSuccessDateTime() {
            return successDateTime;
        }

        public void setSuccessDateTime(String successDateTime) {
            this.successDateTime = successDateTime;
        }
    }

    /**
     * The only nested class with a primitive boolean: a missing IsShowWebsite key leaves false
     * rather than null, so an absent key and an explicit false look the same.
     */
    public static class WebsiteInfoDTO {

        @SerializedName("IsShowWebsite")
        private boolean isShowWebsite;
        /**
         * A lower-case key, unlike IsShowWebsite beside it; the annotation string must keep that
         * casing.
         */
        @SerializedName("url")
        private String url;

        /**
         * The accessors drop the is prefix from the field name; Gson maps through the field and
         * its annotation, so these method names do not affect parsing.
         */
        public boolean isShowWebsite() {
            return isShowWebsite;
        }

        public void setShowWebsite(boolean showWebsite) {
            isShowWebsite = showWebsite;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
