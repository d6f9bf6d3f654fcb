package com.pelsavio.amway.boku.logic.model;

/**
 * 登录用户 (parsed from the sign-in reply). result stays true unless the parser marks a failure.
 */
public class UserModel {

    private long ada;
    private String cname;
    private String expiryDate;   // yyyy-MM-dd
    private String dstTypeCde;   // 用户类型
    private String pinLvlCde;
    private String spouseCname;
    private boolean result = true;
    private String errorCode;

    public long getAda() {
        return ada;
    }

    public void setAda(long ada) {
        this.ada = ada;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getDstTypeCde() {
        return dstTypeCde;
    }

    public void setDstTypeCde(String dstTypeCde) {
        this.dstTypeCde = dstTypeCde;
    }

    public String getPinLvlCde() {
        return pinLvlCde;
    }

    public void setPinLvlCde(String pinLvlCde) {
        this.pinLvlCde = pinLvlCde;
    }

    public String getSpouseCname() {
        return spouseCname;
    }

    public void setSpouseCname(String spouseCname) {
        this.spouseCname = spouseCname;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
