package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult; the SDK reads nothing from it. */
public interface AuthResult {
}
