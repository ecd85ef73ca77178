// Stand-in for Google Play services' GoogleSignInApi: getSignInIntent gives an intent with the
// action ACTION_SIGN_IN for the caller to start for result; the result's intent carries the
// account as string extras EXTRA_ID, EXTRA_EMAIL, EXTRA_DISPLAY_NAME, the first three needed for
// getSignInResultFromIntent to succeed, and EXTRA_PHOTO_URL when the account has a photo (else
// getPhotoUrl() is null). signOut succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.STAND_IN_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PHOTO_URL = "photo_url";
    /** Status code of a sign-in that brought no account back. */
    public static final int SIGN_IN_FAILED = 12500;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        String displayName = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
        String photoUrl = data == null ? null : data.getStringExtra(EXTRA_PHOTO_URL);
        if (id == null || email == null || displayName == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, "no account in the sign-in result"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, email, displayName,
                photoUrl == null ? null : Uri.parse(photoUrl)),
                new Status(0, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0, null));
    }
}
