/*
 * Stand-in for the vendor's libsafec64.so and libSharedLibrary64.so: KVMMain loads them,
 * and no Java code calls into them, so they hold nothing.
 */
int ikvm_stand_in_library;
