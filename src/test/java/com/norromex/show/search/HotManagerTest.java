/*
 * Checks that HotManager, as soon as it is constructed, reads categories.json from categoryPath
 * into pages and sections, and loads each child category's GIF URLs from a file named after the
 * child's id.
 */
package com.norromex.show.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norromex.show.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotManagerTest {

	@Test
	public void readsPagesAndSectionsWithTheirCategoriesGifs() throws Exception {
		String dir = HotManager.categoryPath();
		FileHelper.writeFileAsString(dir + "categories.json", "{"
				+ "\"pages\":[{\"id\":\"p1\",\"name\":\"开心\",\"url\":\"http://static.example/p1.html\",\"thumb\":\"http://static.example/p1.gif\",\"hot\":\"1\"},"
				+ "{\"id\":\"p2\",\"name\":\"晚安\"}],"
				+ "\"sections\":[{\"name\":\"萌宠\",\"thumb\":\"http://static.example/s.png\",\"children\":["
				+ "{\"id\":\"c1\",\"name\":\"小猫\"},{\"id\":\"c2\",\"name\":\"熊猫\",\"hot\":\"1\"}]}]}");
		// Only c1 gets a GIF list; c2 has no file, and the asserts below expect it to have an
		// empty list rather than an error.
		FileHelper.writeFileAsString(dir + "c1.json", "{\"gifs\":[\"http://static.example/a.gif\",\"http://static.example/b.gif\"]}");

		HotManager manager = new HotManager();

		assertEquals(2, manager.getPages().size());
		PageInfo page = manager.getPages().get(0);
		assertEquals("开心", page.strName);
		assertEquals("http://static.example/p1.html", page.strURL);
		// A hot value of "1" reads as true, and a page without the key reads as false.
		assertTrue(page.isHot);
		assertFalse(manager.getPages().get(1).isHot);
		assertEquals(1, manager.getSections().size());
		SectionInfo section = manager.getSections().get(0);
		assertEquals("萌宠", section.getSectionName());
		assertEquals(2, section.getChildren().size());
		assertEquals(2, section.getChildren().get(0).getGifsURL().size());
		// The second child is c2, whose list file was never written.
		assertEquals(0, section.getChildren().get(1).getGifsURL().size());
		assertTrue(section.getChildren().get(1).isHot);
	}
}
