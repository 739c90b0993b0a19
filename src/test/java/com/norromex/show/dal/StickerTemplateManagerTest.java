/*
 * Checks that StickerTemplateManager.init parses stickers.json under UIApplication.mAppPath,
 * keeping valid frames and steps and dropping malformed ones, and that after setBroken a new init
 * yields no templates.
 */
package com.norromex.show.dal;

import static org.junit.Assert.assertEquals;

import com.norromex.show.FileHelper;
import com.norromex.show.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerTemplateManagerTest {

	@Test
	public void readsTemplatesWithFramesAndStepsSkippingBadOnes() throws Exception {
		// Of the cat's three frames, the first keeps only the ear step because "7" has one number,
		// and the second is dropped because its only step has no from_center, which leaves 2. The
		// "broken" entry has a frame without steps and is dropped entirely; "empty" has no frames
		// and is kept with none.
		FileHelper.writeFileAsString(UIApplication.mAppPath + "stickers/template/stickers.json",
				"{\"stickers\":["
				+ "{\"name\":\"猫\",\"thumb\":\"cat.png\",\"frames\":["
				+ "{\"steps\":[{\"from_center\":\" 12, -5\",\"image_path\":\"ear.png\",\"target\":\"face\"},"
				+ "{\"from_center\":\"7\",\"image_path\":\"bad.png\"}]},"
				+ "{\"steps\":[{\"image_path\":\"nocenter.png\"}]},"
				+ "{\"steps\":[{\"from_center\":\"1,2\",\"image_path\":\"nose.png\"},{\"from_center\":\"3,4\",\"image_path\":\"eye.png\"}]}]},"
				+ "{\"name\":\"broken\",\"frames\":[{\"nosteps\":1}]},"
				+ "{\"name\":\"empty\"}]}");
		StickerTemplateManager manager = new StickerTemplateManager();
		manager.init();

		assertEquals(2, manager.allTemplates.size());
		StickerTemplateInfo cat = manager.allTemplates.get(0);
		assertEquals("猫", cat.desc);
		assertEquals("cat.png", cat.strThumbName);
		assertEquals(2, cat.frames.size());
		StickerTemplateInfo.FrameInfo ear = cat.frames.get(0).get(0);
		assertEquals(1, cat.frames.get(0).size());
		// The spaces in " 12, -5" are ignored, which gives x 12 and y -5.
		assertEquals(12, ear.fromCenter.x);
		assertEquals(-5, ear.fromCenter.y);
		assertEquals("ear.png", ear.imgName);
		assertEquals("face", ear.target);
		assertEquals("eye.png", cat.frames.get(1).get(1).imgName);
		assertEquals("empty", manager.allTemplates.get(1).desc);
		assertEquals(0, manager.allTemplates.get(1).frames.size());

		manager.setBroken();
		manager.init();
		// The file on disk is unchanged, so only the broken mark can explain the empty list.
		assertEquals(0, manager.allTemplates.size());
	}
}
