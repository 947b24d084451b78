// Stand-in for the framework's run environments.
package com.quavivik.framework.env;

public enum HJEnvironment {
	ENV_ALPHA, ENV_BETA, ENV_RELEASE
}
