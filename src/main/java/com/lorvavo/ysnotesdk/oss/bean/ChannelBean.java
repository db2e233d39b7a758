/*
 * Mutable holder pairing a domain string with a nested Api object of four string values; the
 * setters and getters only store and return fields, with no validation or defaults, so anything
 * never set stays null.
 */
package com.lorvavo.ysnotesdk.oss.bean;

public class ChannelBean {
    private String domain;
    private Api api;

    public void setDomain(String domain) {
        this.domain = domain;
    }
    public String getDomain() {
        return domain;
    }

    public void setApi(Api api) {
        this.api = api;
    }
    public Api getApi() {
        return api;
    }

    /**
     * Api is a non-static inner class, so each instance keeps a reference to an enclosing
     * ChannelBean and can only be created through one, as in bean.new Api().
     */
    public class Api {

        private String check;

        private String uploadFile;

        private String moveFile;

        private String fileStatus;

        public void setCheck(String check) {
            this.check = check;
        }
        public String getCheck() {
            return check;
        }

        public void setUploadFile(String uploadFile) {
            this.uploadFile = uploadFile;
        }
        public String getUploadFile() {
            return uploadFile;
        }

        public void setMoveFile(String moveFile) {
            this.moveFile = moveFile;
        }
        public String getMoveFile() {
            return moveFile;
        }

        public void setFileStatus(String fileStatus) {
            this.fileStatus = fileStatus;
        }
        public String getFileStatus() {
            return fileStatus;
        }

    }
}
