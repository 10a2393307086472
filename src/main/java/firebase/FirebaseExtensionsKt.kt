package firebase

import com.google.firebase.Firebase
import firebase.f_2

//   Extension functions à Firebase

inline val Firebase.firebaseAuth
    get() = f_2.m()
