/*
 * Each constant overrides all three predicates, so isDocker, isCrio and isPodman each answer true
 * for exactly one of DOCKER, CRIO and PODMAN, and all three answer false for NONE.
 */
package com.eg.apm;

/**
 * The container runtime found on this host; NONE when no runtime answers.
 */
public enum ContainerCategory {
	NONE {
		public boolean isDocker() {
			return false;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isPodman() {
			return false;
		}
	},
	DOCKER {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isPodman() {
			return false;
		}
	},
	CRIO {
		public boolean isDocker() {
			return false;
		}
		public boolean isCrio() {
			return true;
		}
		public boolean isPodman() {
			return false;
		}
	},
	PODMAN {
		public boolean isDocker() {
			return false;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isPodman() {
			return true;
		}
	};

	/**
	 * Because these predicates are abstract, every constant must override all three, so a new
	 * constant will not compile until it does.
	 */
	public abstract boolean isDocker();
	public abstract boolean isCrio();
	public abstract boolean isPodman();
}
