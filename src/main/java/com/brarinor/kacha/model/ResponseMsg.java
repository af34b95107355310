/*
 * Mutable holder for eight string values, each read and written through a paired getter and
 * setter. Nothing here parses or validates the values. No field has an initializer, so every
 * getter returns null until its setter has run.
 */
package com.brarinor.kacha.model;

public class ResponseMsg {
    private String newVersion;
    /**
     * Kept as a String rather than a boolean, so callers decide how to interpret its text.
     */
    private String forceVersionUpdate;
    private String updateUrl;
    private String promotionId;
    private String validate;
    private String file;
    /**
     * Like every field here, this starts as null, unlike the empty-string defaults of the parse
     * models.
     */
    private String result;
    private String message;

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getForceVersionUpdate() {
        return forceVersionUpdate;
    }

    public void setForceVersionUpdate(String forceVersionUpdate) {
        this.forceVersionUpdate = forceVersionUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
