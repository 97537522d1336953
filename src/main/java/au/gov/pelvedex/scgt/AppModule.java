package au.gov.pelvedex.scgt;

import au.gov.pelvedex.scgt.controllers.IServiceController;
import au.gov.pelvedex.scgt.controllers.RealServiceController;

import com.google.inject.AbstractModule;

/**
 * RoboGuice bindings, named in res/values/roboguice.xml: the app talks to the portal server.
 */
public class AppModule extends AbstractModule {

	@Override
	protected void configure() {
		// Every injected IServiceController gets a RealServiceController, so each screen calls the
		// portal server.
		bind(IServiceController.class).to(RealServiceController.class);
	}
}
