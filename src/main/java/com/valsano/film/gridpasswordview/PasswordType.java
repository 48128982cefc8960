/*
 * Lists the four input modes a password grid supports.
 */
package com.valsano.film.gridpasswordview;

public enum PasswordType
{
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB;
}
