package com.ys100.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The replacement server's accounts and sessions, shared by the parts' Api classes (kept in
 * {@link ReplacementServer#state} under "accounts"): users with their space, login tokens (the app's "token"
 * parameter), the service JWTs the app sends as "Authorization: Bearer", and the payment service's basis tokens.
 */
public final class Accounts {
    /** One user: credentials, profile and space (capacity in MB, used in bytes, as the app reads them). */
    public static final class User {
        public final String username;
        public String password;
        public String nickName;
        public String avatar = "";
        public long capacityMb;
        public long usedBytes;

        User(String username, String password) {
            this.username = username;
            this.password = password;
            this.nickName = username;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> jwts = new ConcurrentHashMap<>();
    private final Map<String, String> basisTokens = new ConcurrentHashMap<>();

    public static Accounts of(ReplacementServer server) {
        return (Accounts) server.state.computeIfAbsent("accounts", k -> new Accounts());
    }

    public User addUser(String username, String password, long capacityMb) {
        User user = new User(username, password);
        user.capacityMb = capacityMb;
        users.put(username, user);
        return user;
    }

    public User user(String username) {
        return username == null ? null : users.get(username);
    }

    /** Opens a session; the returned token is what the app sends as "token". */
    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.username);
        return token;
    }

    /** Ends a session (logout, or the server expiring it). */
    public void expire(String token) {
        if (token != null) tokens.remove(token);
    }

    public User byToken(String token) {
        return token == null ? null : user(tokens.get(token));
    }

    public String issueJwt(User user) {
        String jwt = UUID.randomUUID().toString();
        jwts.put(jwt, user.username);
        return jwt;
    }

    /** The user of an "Authorization: Bearer <jwt>" header, or null. */
    public User byBearer(ReplacementServer.Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return user(jwts.get(auth.substring(7).trim()));
    }

    /** A payment-service access token; username null for a token asked before login. */
    public String issueBasisToken(String username) {
        String token = UUID.randomUUID().toString();
        basisTokens.put(token, username == null ? "" : username);
        return token;
    }

    public boolean isBasisToken(String token) {
        return token != null && basisTokens.containsKey(token);
    }
}
