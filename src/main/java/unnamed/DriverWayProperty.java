/*
 * Extends the base property handling of a driver-way view so that a "cornerRadius" attribute also
 * sets the corner radius of the view's rounded layout, converted from standard units to pixels.
 * Every attribute, this one included, is then passed on to the base handling.
 */
package unnamed;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3DriverWayView;

public class DriverWayProperty extends BaseProperty<Ajx3DriverWayView> {
    
    public final Ajx3DriverWayView driverWayView;
    
    public DriverWayProperty(Ajx3DriverWayView ajx3DriverWayView, IAjxContext iAjxContext) {
        super(ajx3DriverWayView, iAjxContext);
        this.driverWayView = ajx3DriverWayView;
    }

    @Override
    public void updateAttribute(String key, Object value) {
        if ("cornerRadius".equals(key) && value != null) {
            // The value must be whole-number text, because Integer.parseInt throws
            // NumberFormatException for text such as "4.5".
            int parseInt = Integer.parseInt(value.toString());
            driverWayView.getmRoundRectLayout().setCornerRadius((int) DimensionUtils.standardUnitToPixelPrecise(parseInt));
        }
        super.updateAttribute(key, value);
    }
}
