package com.alrenix.taxi.db.model.comparator;

import static org.junit.Assert.assertEquals;

import com.alrenix.taxi.AppHost;
import com.alrenix.taxi.db.model.AddressDAO;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteAddressComparatorTest {

	@Before
	public void freshDatabase() throws Exception {
		AppHost.freshDatabase();
	}

	@Test
	public void favouritesFirstByDateAddedThenTheOthersNewestFirst() {
		AddressDAO recentOld = address(null);
		AddressDAO favouriteOld = address(new DateTime(2020, 1, 1, 0, 0));
		AddressDAO recentNew = address(null);
		AddressDAO favouriteNew = address(new DateTime(2021, 1, 1, 0, 0));
		List<AddressDAO> list = Arrays.asList(recentOld, favouriteOld, recentNew, favouriteNew);
		Collections.sort(list, new FavouriteAddressComparator());
		assertEquals(Arrays.asList(favouriteNew, favouriteOld, recentNew, recentOld), list);
	}

	private static AddressDAO address(DateTime addedToFavourites) {
		AddressDAO address = new AddressDAO();
		address.setIsFavourite(addedToFavourites != null);
		address.setIsRecent(addedToFavourites == null);
		address.setAddedToFavouriteDate(addedToFavourites);
		address.save();
		return address;
	}
}
