// Stand-in for Firebase Auth: email and password accounts kept in the process (none at start);
// no server, no e-mail is sent. Results are completed gms Tasks, whose listeners gms runs on the
// main thread.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // Accounts by lower-cased email; passwords by uid.
    private static final Map<String, FirebaseUser> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Set<String> uids = new HashSet<>();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }

    /**
     * Creates the account and signs it in; fails when the email is taken.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            String key = key(email);
            checkPassword(password);
            if (users.containsKey(key)) {
                return failed("The email address is already in use by another account.");
            }
            FirebaseUser user = new FirebaseUser(newUid(), email);
            users.put(key, user);
            passwords.put(user.getUid(), password);
            currentUser = user;
            return succeeded(new AuthResult());
        }
    }

    /**
     * Signs the account in; fails for an unknown email or a wrong password.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            FirebaseUser user = users.get(key(email));
            checkPassword(password);
            if (user == null) {
                return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            if (!passwords.get(user.getUid()).equals(password)) {
                return failed("The password is invalid or the user does not have a password.");
            }
            currentUser = user;
            return succeeded(new AuthResult());
        }
    }

    /**
     * Succeeds for a known email (no e-mail is sent); fails for an unknown one.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (FirebaseAuth.class) {
            if (!users.containsKey(key(email))) {
                return failed("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            return succeeded(null);
        }
    }

    private static String key(String email) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static void checkPassword(String password) {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    /**
     * A new 28-character id, as Firebase uids look, unique in the process.
     */
    private static String newUid() {
        String uid;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
            }
            uid = sb.toString();
        } while (!uids.add(uid));
        return uid;
    }

    private static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> failed(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }
}
