/*
 * Stores, lists and deletes login token entities, by user name or by a list of token strings, and
 * offers a cache refresh.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.entities.LoginTokens;

import java.util.List;

public interface LoginTokenService {

    List<LoginTokens> getAll();

    List<LoginTokens> getAllByUserName(String userName);

    Boolean createLoginToken(LoginTokens loginTokens);

    Boolean deleteByUserName(String userName);

    void deleteTokens(List<String> tokenList);

    void refreshCache();
}
