package com.telvario.chat.bean.http.login;

public class OnekeyLoginResult {
    private String token;

    public String getToken() {
        return token;
    }
}
