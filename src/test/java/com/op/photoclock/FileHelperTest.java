/*
 * Checks which album names FileHelper.filterForFullTypes returns for different flag combinations,
 * given complete and incomplete albums in the "u" and "o" folders.
 */
package com.op.photoclock;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest
{
	@Test
	public void filterForFullTypesListsUserAlbumsAlwaysAndOthersOnRequest() throws Exception
	{
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "full", 10);
		TestSupport.writeAlbum(FileHelper.getTypeFolder("u"), "half", 9);
		TestSupport.writeAlbum(FileHelper.getTypeFolder("o"), "shared", 10);
		TestSupport.writeAlbum(FileHelper.getTypeFolder("o"), "broken", 3);
		// With both first flags true, the built-in types come first, then complete "o" albums,
		// then complete "u" albums. The nine-picture and three-picture albums are left out.
		assertEquals(asList("brands","food","light","spin","tube","shared","full"), FileHelper.filterForFullTypes(true,true,false));
		assertEquals(asList("full"), FileHelper.filterForFullTypes(false,false,false));
		// The third flag lets the incomplete user album "half" in, after the complete one.
		assertEquals(asList("full","half"), FileHelper.filterForFullTypes(false,false,true));
	}
}
