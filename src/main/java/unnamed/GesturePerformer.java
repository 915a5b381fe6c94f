/*
 * Consumer that, for each GestureAction it accepts, first makes the pad view inactive and then
 * runs the action through ActionUtil.performAction with the view's context and action handler.
 */
package unnamed;

import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.util.ActionUtil;
import app.calmevia.com.sensepad.view.PadSenseView;

import java.util.function.Consumer;

public final class GesturePerformer implements Consumer {

  public final PadSenseView view;

  @Override
  public final void accept(final Object object) {
    PadSenseView view = this.view;
    // Anything other than a GestureAction fails here with ClassCastException.
    GestureAction action = (GestureAction) object;
    PadSenseView current = PadSenseView.instance;
    view.setActive(false);
    ActionUtil.performAction(view.getContext(), action, false, view.actionHandler);
  }

  public GesturePerformer(final PadSenseView view)
  {
    super();
    this.view = view;
  }
}
