/*
 * Derives login state, a session object and a coordinate from values that subclasses supply
 * through the MelterelSessionProperties getters. A remember key takes precedence over a partner
 * token when both are stored.
 */
package de.melterel.core.android.database;

import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.beans.User;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.CoordinateImpl;
import de.melterel.framework.session.MelterelSession;
import de.melterel.framework.session.PartnerSessionImpl;
import de.melterel.framework.session.UserSessionImpl;

import java.util.Locale;

public abstract class AbstractMelterelSessionProperties implements MelterelSessionProperties {

    @Override
    public boolean isLoggedIn() {
        // Either credential counts as a login; neither being stored means logged out.
        return getRememberKey() != null || getPartnerToken() != null;
    }

    @Override
    public MelterelSession getMelterelSession() {
        MelterelSession session;
        // With no remember key this falls through to a partner session, even when the partner
        // token is null too.
        if (getRememberKey() != null) {
            User user = new User();
            user.setRememberKey(getRememberKey());
            user.setEmail(getEmail());
            session = new UserSessionImpl(Locale.getDefault(), user);
        } else {
            session = new PartnerSessionImpl(Locale.getDefault(), getPartnerToken());
        }
        return session;
    }

    @Override
    public Coordinate getCoordinate() {
        // Doubles are narrowed to float; an unset location gives a coordinate of (-1, -1).
        return new CoordinateImpl(Double.valueOf(getLatitude()).floatValue()
                , Double.valueOf(getLongitude()).floatValue());
    }


    public boolean hasDebugHost() {
        // An empty host string counts the same as no host.
        return (getDebugHost() != null && !getDebugHost().equals(""));
    }

    abstract public String getRememberKey();
}
