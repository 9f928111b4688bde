/*
 * Lists container platforms, each constant giving fixed answers about Docker, CRI-O, Kubernetes
 * pod and cluster membership. Each constant also supplies a shell pipeline that extracts the
 * current container's ID from /proc/self/cgroup. All six methods are abstract and overridden per
 * constant, so a new constant must implement every one.
 */
package com.eg.apm;

enum ContainerType {
				
	/**
	 * NONE answers false to every test and returns null instead of a command, leaving callers no
	 * pipeline to run.
	 */
	NONE {
		public boolean isDocker() {
			return false;
		}
		public boolean isCrio() {
			return false;
		}
		
		public boolean isK8Pod() {
			return false;
		}
		
		public String getCommandForContainerID() {
			return null;
		}

		public boolean isCluster() {
			return false;
		}
		
		// isContainerZ is the OR of the other four flags, which makes it false only for NONE.
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	},
	DOCKER {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isK8Pod() {
			return false;
		}
		
		public boolean isCluster() {
			return false;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
		public String getCommandForContainerID() {
			// Keeps the text between docker- and .scope in the first cpu cgroup line; e.g. a line
			// ending docker-abc123.scope yields abc123.
			return "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"docker-.*.scope\" | head -n 1 | sed \"s/docker-\\(.*\\).scope/\\\\1/\"";
		}
	},
	/**
	 * CRIO also answers true to isDocker.
	 */
	CRIO {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return true;
		}
		public boolean isK8Pod() {
			return false;
		}
		
		public String getCommandForContainerID() {
			return "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"crio-.*.scope\" | head -n 1 | sed \"s/crio-\\(.*\\).scope/\\\\1/\"";
		}

		public boolean isCluster() {
			return false;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	},
	/**
	 * The K8 variants differ from their base runtime only in also reporting pod and cluster
	 * membership.
	 */
	CRIO_K8 {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return true;
		}
		public boolean isK8Pod() {
			return true;
		}
		
		public String getCommandForContainerID() {
			return "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"crio-.*.scope\" | head -n 1 | sed \"s/crio-\\(.*\\).scope/\\\\1/\"";
		}
		
		public boolean isCluster() {
			return true;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	},
	DOCKER_K8 {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isK8Pod() {
			return true;
		}
		
		public String getCommandForContainerID() {
			return "cat /proc/self/cgroup | grep -e \"cpu\" | grep -o  -e \"docker-.*.scope\" | head -n 1 | sed \"s/docker-\\(.*\\).scope/\\\\1/\"";
		}
		
		public boolean isCluster() {
			return true;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	},
	AWS_ECS {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isK8Pod() {
			return true;
		}
		
		public String getCommandForContainerID() {
			// Prints the last slash-separated field of the first cpu cgroup line; e.g.
			// 4:cpu:/ecs/task/abc gives abc.
			return "cat /proc/self/cgroup  | grep -e \"cpu\" | awk -F\"/\" '{print $NF}' | head -n 1";
		}
		
		public boolean isCluster() {
			return true;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	},
	
	AWS_K8 {
		public boolean isDocker() {
			return true;
		}
		public boolean isCrio() {
			return false;
		}
		public boolean isK8Pod() {
			return true;
		}
		
		public String getCommandForContainerID() {
			return "cat /proc/self/cgroup  | grep -e \"cpu\" | awk -F\"/\" '{print $NF}' | head -n 1";
		}
		
		public boolean isCluster() {
			return true;
		}
		
		public boolean isContainerZ() {
			return (isCluster() || isK8Pod()|| isCrio() || isDocker());
		}
		
	};
	
	/**
	 * There are no shared defaults, so each constant supplies its own answers.
	 */
	public abstract boolean isDocker();
	public abstract boolean isCrio();
	public abstract boolean isK8Pod();
	public abstract boolean isCluster();
	public abstract boolean isContainerZ();
	
	public abstract String getCommandForContainerID(); 
}
