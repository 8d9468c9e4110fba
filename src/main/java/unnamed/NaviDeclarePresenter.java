/*
 * Binds the declaration page to the shared page-presenter base and adds no behaviour of its own.
 */
package unnamed;

import com.valdevia.business.sctx.NaviDeclarePage;

/**
 * NaviDeclarePage's presenter; the page reports agree/cancel itself.
 */
public class NaviDeclarePresenter extends BasePagePresenter<NaviDeclarePage> {
    public NaviDeclarePresenter(NaviDeclarePage page) {
        super(page);
    }
}
