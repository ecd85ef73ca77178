// Stand-in for the Facebook SDK's GraphResponse: handed to GraphJSONObjectCallback beside the
// answer; the project reads nothing from it.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
