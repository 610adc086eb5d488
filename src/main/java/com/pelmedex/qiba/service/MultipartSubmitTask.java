/*
 * Replaces the deflated JSON body of CompressedPostTask with a multipart form. The thread, the
 * reply parsing and the handler message are all inherited unchanged.
 */
package com.pelmedex.qiba.service;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import com.pelmedex.qiba.util.CommonUtils;

/**
 * Uploads a file request as multipart parts function, params and the optional file. It carries no
 * credentials: the session cookie that Login set identifies the user.
 */
public class MultipartSubmitTask extends CompressedPostTask {

	@Override
	HttpEntity buildEntity() throws Exception {
		ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addTextBody("function", request.functionName, text);
		// A null requestParams is sent as the text null, matching the JSON null of the compressed
		// body.
		builder.addTextBody("params", request.requestParams != null ? request.requestParams.toString() : "null", text);
		// The file part is added only for a non-empty path; otherwise the form has just the two
		// text parts.
		if (!CommonUtils.isEmpty(request.filePath)) {
			builder.addBinaryBody("file", new File(request.filePath));
		}
		return builder.build();
	}
}
