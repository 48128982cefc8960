/*
 * Holds one user's account data as plain string fields. Each field is public and also has a getter
 * and setter that read or assign it directly, so both routes reach the same storage. Values that
 * look numeric, such as Balance, CouponNum and ProducedNum, are kept as text, so callers must
 * parse them before doing arithmetic. No setter validates, trims or converts its input; null and
 * empty strings are stored as given.
 */
package com.valsano.film.entity;

public class UserModel {
    public String LoginName;
    public String Token;
    public String UserGuid;
    public String Photo;
    public String NickName;
    public String UserName;
    public String InviteCode;
    public String Sex;
    public String Mstate;
    /**
     * Kept as a string like every other field; the class gives it no type or range of its own.
     */
    public String GuessBean;
    public String Mobile;
    public String Account;
    public String ProducedNum;
    public String Report;
    public String CreateDate;
    /**
     * Any sum or comparison needs a parse first, and a null or non-numeric value fails at that
     * parse rather than here.
     */
    public String Balance;
    /**
     * Stored and returned as given, with no encoding applied by this class.
     */
    public String Pwd;
    public String CouponNum;

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String UserGuid) {
        this.UserGuid = UserGuid;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getNickName() {
        return NickName;
    }

    /**
     * The parameter name differs from the field only in case, so the assignment goes through
     * this.NickName.
     */
    public void setNickName(String nickname) {
        this.NickName = nickname;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String InviteCode) {
        this.InviteCode = InviteCode;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getMstate() {
        return Mstate;
    }

    public void setMstate(String Mstate) {
        this.Mstate = Mstate;
    }

    public String getGuessBean() {
        return GuessBean;
    }

    public void setGuessBean(String GuessBean) {
        this.GuessBean = GuessBean;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getProducedNum() {
        return ProducedNum;
    }

    public void setProducedNum(String ProducedNum) {
        this.ProducedNum = ProducedNum;
    }

    public String getReport() {
        return Report;
    }

    public void setReport(String Report) {
        this.Report = Report;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String Balance) {
        this.Balance = Balance;
    }

    public String getPwd() {
        return Pwd;
    }

    /**
     * The lowercase parameter and the capitalised field are distinct names in Java, so the
     * assignment needs no this qualifier.
     */
    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getCouponNum() {
        return CouponNum;
    }

    public void setCouponNum(String couponNum) {
        CouponNum = couponNum;
    }
}
