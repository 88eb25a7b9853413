package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.UniversalMarshaller
import java.util.UUID

/** Logs passed to the other side as a file transmission: its name and id. */
data class LogFileData(val name: String, val uuid: UUID) {
  companion object : UniversalMarshaller<LogFileData>(
    LogFileData::class,
    { _, buffer -> LogFileData(buffer.readString(), UUID(buffer.readLong(), buffer.readLong())) },
    { _, buffer, data ->
      buffer.writeString(data.name)
      // The UUID is written high bits first, then low bits, the order in which the reader rebuilds
      // it.
      buffer.writeLong(data.uuid.mostSignificantBits)
      buffer.writeLong(data.uuid.leastSignificantBits)
    })
}

/** The fingerprints of this side's sessions. */
data class FingerprintsData(val fingerprints: List<String>) {
  companion object : UniversalMarshaller<FingerprintsData>(
    FingerprintsData::class,
    { _, buffer -> FingerprintsData(List(buffer.readInt()) { buffer.readString() }) },
    { _, buffer, data ->
      buffer.writeInt(data.fingerprints.size)
      // The count comes before the strings, so an empty list is just a zero count.
      data.fingerprints.forEach(buffer::writeString)
    })
}
