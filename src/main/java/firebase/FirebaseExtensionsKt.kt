package firebase

import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth

//   Extension functions à Firebase

inline val Firebase.firebaseAuth
    get() = FirebaseAuth.getInstance()
