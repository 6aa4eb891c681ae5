// Stand-in for the Testin crash agent: the cache of unsent reports; gives the oldest back for the next send.
package com.testin.agent.b;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class c {
	private final File file;
	private String given;

	public c(Context context) {
		file = com.testin.agent.e.a.file(context);
	}

	/** 最早保存的报告，没有时为null */
	public com.testin.agent.c.m b() {
		List<String> lines = lines();
		if (lines.isEmpty()) {
			return null;
		}
		given = lines.get(0);
		a info;
		try {
			info = a.a(new JSONObject(given));
		} catch (Exception e) {
			return null;
		}
		com.testin.agent.c.m request = new com.testin.agent.c.m();
		if ("10".equals(info.c())) {
			request.a("submit");
			request.b(com.testin.agent.e.a.a(info));
		} else {
			request.a("exception");
			request.b(com.testin.agent.e.a.b(info));
		}
		return request;
	}

	/** 已上报：删除取回的报告 */
	public void a(int index) {
		synchronized (com.testin.agent.e.a.class) {
			List<String> lines = lines();
			if (given != null && lines.remove(given)) {
				try {
					FileOutputStream out = new FileOutputStream(file);
					for (String line : lines) {
						out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
					}
					out.close();
				} catch (Exception e) {
				}
			}
			given = null;
		}
	}

	/** 上报失败：报告留在缓存中，下次再发 */
	public void b(int index) {
		given = null;
	}

	private List<String> lines() {
		List<String> lines = new ArrayList<String>();
		try {
			if (file.exists()) {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					if (line.length() > 0) {
						lines.add(line);
					}
				}
			}
		} catch (Exception e) {
		}
		return lines;
	}
}
