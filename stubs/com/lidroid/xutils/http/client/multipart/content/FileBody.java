/* Stand-in for xUtils 2 (FileBody): a file part of a multipart body, handed on to httpmime. */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}

	public FileBody(File file, String mimeType) {
		super(file, org.apache.http.entity.ContentType.create(mimeType), file.getName());
	}
}
