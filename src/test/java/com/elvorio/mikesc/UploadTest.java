/*
 * Sends a chat video upload to MainActivity's handler as a message of type 600 carrying the file's
 * path, name and group flag. It checks that the bytes land on the server and that the open chat
 * shows the success text. The same data is sent again with the server stopped to see the failure
 * text.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.elvorio.mikesc.items.NewsItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UploadTest extends AppTestSupport {
	@Test
	public void chatVideoIsUploadedAndTheChatShowsTheResult() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsItem item = new NewsItem();
		item.targetIdx = 2;
		chattingActivity chat = Robolectric.buildActivity(chattingActivity.class, new Intent().putExtra("sel_item", item))
				.setup().get();
		File video = folder.newFile("clip.mp4");
		Files.write(video.toPath(), new byte[] { 1, 2, 3, 4 });
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putInt("type", 600);
		data.putString("upload_video_path", video.getPath());
		data.putString("upload_video_filename", "clip.mp4");
		data.putString("upload_video_isGroup", "0");
		msg.setData(data);

		// Sends a copy, since a handled Message is recycled and msg itself is sent again below.
		main.handler.sendMessage(Message.obtain(msg));
		idle();
		// The server files uploads under uploads/msg/<actionIndex>/, so 1 is the actionIndex the
		// app sent.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(new File(resources, "uploads/msg/1/clip.mp4").toPath()));
		TextView status = (TextView) chat.findViewById(R.id.tvStatus);
		assertEquals("上传成功", status.getText().toString());

		server.stop();
		main.handler.sendMessage(msg);
		idle();
		assertEquals("上传失败", status.getText().toString());
	}
}
