// Stand-in for the Facebook SDK's AccessToken: the token of a signed-in account; here it carries
// the profile fields that the login result brought, which GraphRequest.newMeRequest answers with.
package com.facebook;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccessToken {
    private final Map<String, String> profile;

    AccessToken(Map<String, String> profile) {
        this.profile = Collections.unmodifiableMap(new LinkedHashMap<>(profile));
    }

    Map<String, String> getProfile() {
        return profile;
    }
}
