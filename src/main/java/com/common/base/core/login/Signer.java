package com.common.base.core.login;

import app.common.base.base.data.PasswordEncryptor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the one-key login's check request: the parameters sorted by name, each name followed by its value, then
 * the secret key, as an MD5 hex digest.
 */
public final class Signer {
    public static String sign(String secretKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) sb.append(e.getKey()).append(e.getValue());
        return PasswordEncryptor.encrypt(sb.append(secretKey).toString());
    }
}
