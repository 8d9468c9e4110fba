// Stand-in for the AJX3 SDK's custom element contract: a registered element view hands the host
// its property, which the host sends the element's attribute updates to.
package com.autonavi.minimap.ajx3.widget.view;

import com.autonavi.minimap.ajx3.widget.property.BaseProperty;

public interface ViewExtension {
    BaseProperty<?> getProperty();
}
