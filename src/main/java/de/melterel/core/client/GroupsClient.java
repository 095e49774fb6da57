/*
 * Groups the coupons near the current location by affiliate. The coupons come from the injected
 * CouponsClient, using its position, radius and null-limit chain. Each coupon goes into the group
 * whose key is its affiliate id. A new Group is created for the first coupon of each affiliate.
 */
package de.melterel.core.client;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Group;
import de.melterel.framework.services.ServiceFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupsClient extends AbstractServiceClient {
	
	private final CouponsClient couponsClient;
	
	private List<Coupon> getGroupCoupons() throws MelterelServiceException {
		
		// Takes the no-argument overload, so the search radius comes from the shared session
		// properties.
		return getCouponsClient().getCouponsByCurrentLocation();
	}
	
	public GroupsClient(MelterelSessionProperties melterelSession, ServiceFactory serviceFactory, CouponsClient couponsClient) {
		
		super(melterelSession, serviceFactory);
		
		this.couponsClient = couponsClient;
	}
	
	public CouponsClient getCouponsClient() {
		
		return couponsClient;
	}
	
	public Collection<Group> getGroups() throws MelterelServiceException {
		
		List<Coupon> coupons = getGroupCoupons();

		// A LinkedHashMap keeps the groups in the order their affiliates first appear in the
		// coupon list.
		Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
		// build groups by affiliates
		for (Coupon coupon : coupons) {

			// Every coupon needs an affiliate, or this line throws NullPointerException.
			Integer id = coupon.getAffiliate().getId();

			Group group = groups.get(id);

			if (group == null) {
				group = new Group();
				group.setAffiliate(coupon.getAffiliate());
				groups.put(id, group);
			}
			group.getCoupons().add(coupon);

		}

		// Returns the map's values view, in insertion order.
		return groups.values();
	}
}
