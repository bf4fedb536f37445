package com.netease.nim.uikit.avchatkit.model;

/**
 * Gives the call screens the name of an account.
 */
public interface IUserInfoProvider {

    String getUserDisplayName(String account);
}
