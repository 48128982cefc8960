/*
 * Holds a user's nickname, sex, photo, token, user name, guid, invite code and the int Mstate and
 * GuessBean values.
 */
package com.valsano.film.entity;

public class LoginModel {
	public String Nickname;
	public String Sex;
	public int Mstate;
	public int GuessBean;
	public String Photo;
	public String Token;
	public String UserName;
	public String UserGuid;
	public String InviteCode;

}
