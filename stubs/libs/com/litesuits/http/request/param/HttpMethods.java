// Stand-in for the LiteHttp library (com.litesuits.http): the request methods the app uses.
package com.litesuits.http.request.param;

public enum HttpMethods {
	Get, Post
}
