// Stand-in for the Mobile Ads SDK's component graph (not rebuilt): s gives a scope, e2 the load runner.
package ads_mobile_sdk;

import b.ch;

import java.util.function.Supplier;

import v6.c0_2;

public final class ga0 implements ch {
	public final ga0 c = this;
	private final c0_2 scope = new c0_2() {
	};
	private final rb1 runner = new rb1();
	public final Supplier<Object> s = () -> scope;
	public final Supplier<Object> e2 = () -> runner;
}
