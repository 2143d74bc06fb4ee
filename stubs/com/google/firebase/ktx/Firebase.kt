// Stand-in for Firebase's Kotlin entry object (com.google.firebase:firebase-common-ktx): the receiver of the service extensions.
package com.google.firebase.ktx

object Firebase
