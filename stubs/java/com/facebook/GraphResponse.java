// Stand-in for the Facebook SDK: the response of a Graph request (the project only names the type).
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
