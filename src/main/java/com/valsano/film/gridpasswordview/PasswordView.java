/*
 * Package-private contract for a password entry view: read, set or clear its text, pick a
 * PasswordType, show, hide or toggle it, and register a change listener.
 */
package com.valsano.film.gridpasswordview;

interface PasswordView
{
    public void setOnPasswordChangedListener(
            GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    public String getPassWord();

    public void clearPassword();

    public void setPassword(String password);

    public void setPasswordVisibility(boolean visible);

    public void setPasswordType(PasswordType passwordType);

    public void togglePasswordVisibility();

}
