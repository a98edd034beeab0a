/* libbrasaria_sdk_a: the SDK's native library. Brasaria_Entry loads it with
 * System.loadLibrary("brasaria_sdk_a"); the methods of brasaria_android_SdkJni are
 * written in Java, so the library only reports the JNI version it was built for. */
#include <stdint.h>

#define JNI_VERSION_1_6 0x00010006

int32_t JNI_OnLoad(void *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return JNI_VERSION_1_6;
}
