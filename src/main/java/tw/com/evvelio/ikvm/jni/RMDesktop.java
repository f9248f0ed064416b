package tw.com.evvelio.ikvm.jni;

public class RMDesktop {
	
}
