package com.orange.essentials.otb.manager;

import android.content.Context;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.TrustBadgeTextElement;
import com.orange.essentials.otb.model.type.TrustBadgeGrant;
import com.orange.essentials.otb.model.type.TrustBadgeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the trust badge of the application: its elements, its texts and the listeners told of the
 * user's changes. The trust badge screen shows what it holds.
 */
public enum OtbManager
{
    INSTANCE;

    /** Name of the application, used in the texts that name it. */
    public String applicationName;

    /** The elements shown on the trust badge screen. */
    public List<TrustBadgeElement> elements;

    /** The texts shown below the elements. */
    public List<TrustBadgeTextElement> terms;

    /** Told when the user changes an element. */
    public List<TrustBadgeListener> listeners = new ArrayList<>();

    /**
     * Sets the elements and texts of the trust badge, replacing any set before.
     */
    public void initialize(final Context context, final List<TrustBadgeElement> elements, final List<TrustBadgeTextElement> terms)
    {
        this.elements = elements;
        this.terms = terms;
    }

    public void addListener(final TrustBadgeListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Sets the grant of the improvement program element, if there is one.
     */
    public void setImprovementProgramAccepted(final boolean accepted)
    {
        final TrustBadgeElement element = getElement(TrustBadgeType.IMPROVEMENT_PROGRAM);
        if (element != null)
        {
            element.grant = accepted ? TrustBadgeGrant.GRANTED : TrustBadgeGrant.NOT_GRANTED;
        }
    }

    /**
     * @return the first element of the given type, or null when there is none
     */
    public TrustBadgeElement getElement(final TrustBadgeType type)
    {
        if (elements != null)
        {
            for (TrustBadgeElement element : elements)
            {
                if (element.elementType == type)
                {
                    return element;
                }
            }
        }
        return null;
    }
}
