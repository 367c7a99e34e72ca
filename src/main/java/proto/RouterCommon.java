package proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class RouterCommon {
    private static final Descriptors.Descriptor internal_static_proto_PeerConnectionRequest_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_proto_PeerConnectionRequest_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_proto_PeerConnection_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_proto_PeerConnection_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_proto_RelayCredentials_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_proto_RelayCredentials_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_proto_RelayKey_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_proto_RelayKey_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u0013router_common.proto\u0012\u0005proto\"\u0081\u0002\n\bRelayKey\u0012\u000e\n\u0006key_id\u0018\u0001 \u0001(\r\u0012\"\n\u0004type\u0018\u0002 \u0001(\u000e2\u0014.proto.RelayKey.Type\u0012.\n\nencryption\u0018\u0003 \u0001(\u000e2\u001a.proto.RelayKey.Encryption\u0012\u0012\n\npublic_key\u0018\u0004 \u0001(\f\u0012\n\n\u0002iv\u0018\u0005 \u0001(\f\")\n\u0004Type\u0012\u0010\n\fTYPE_UNKNOWN\u0010\u0000\u0012\u000f\n\u000bTYPE_X25519\u0010\u0001\"F\n\nEncryption\u0012\u0016\n\u0012ENCRYPTION_UNKNOWN\u0010\u0000\u0012 \n\u001cENCRYPTION_CHACHA20_POLY1305\u0010\u0001\"\\\n\u0010RelayCredentials\u0012\f\n\u0004host\u0018\u0001 \u0001(\t\u0012\f\n\u0004port\u0018\u0002 \u0001(\r\u0012\u001c\n\u0003key\u0018\u0003 \u0001(\u000b2\u000f.proto.RelayKey\u0012\u000e\n\u0006secret\u0018\u0004 \u0001(\f\"\u00c8\u0002\n\u000ePeerConnection\u0012\u0012\n\nsession_id\u0018\u0001 \u0001(\u0004\u00120\n\u0006status\u0018\u0002 \u0001(\u000e2 .proto.PeerConnection.PeerStatus\u0012\u0016\n\u000eclient_address\u0018\u0003 \u0001(\t\u0012\u0018\n\u0010client_user_name\u0018\u0004 \u0001(\t\u0012\u0014\n\fhost_address\u0018\u0005 \u0001(\t\u0012\u000f\n\u0007host_id\u0018\u0006 \u0001(\u0006\u0012\u0019\n\u0011bytes_transferred\u0018\u0007 \u0001(\u0003\u0012\u0010\n\bduration\u0018\b \u0001(\u0003\u0012\u0011\n\tidle_time\u0018\t \u0001(\u0003\"W\n\nPeerStatus\u0012\u0017\n\u0013PEER_STATUS_UNKNOWN\u0010\u0000\u0012\u0016\n\u0012PEER_STATUS_ACTIVE\u0010\u0001\u0012\u0018\n\u0014PEER_STATUS_FINISHED\u0010\u0002\"z\n\u0015PeerConnectionRequest\u0012\u0018\n\u0010relay_session_id\u0018\u0001 \u0001(\u0003\u0012.\n\u0004type\u0018\u0002 \u0001(\u000e2 .proto.PeerConnectionRequestType\u0012\u0017\n\u000fpeer_session_id\u0018\u0003 \u0001(\u0004*\u0093\u0001\n\rRouterSession\u0012\u001a\n\u0016ROUTER_SESSION_UNKNOWN\u0010\u0000\u0012\u0018\n\u0014ROUTER_SESSION_ADMIN\u0010\u0001\u0012\u0019\n\u0015ROUTER_SESSION_CLIENT\u0010\u0002\u0012\u0017\n\u0013ROUTER_SESSION_HOST\u0010\u0004\u0012\u0018\n\u0014ROUTER_SESSION_RELAY\u0010\b*h\n\u0019PeerConnectionRequestType\u0012#\n\u001fPEER_CONNECTION_REQUEST_UNKNOWN\u0010\u0000\u0012&\n\"PEER_CONNECTION_REQUEST_DISCONNECT\u0010\u0001b\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                RouterCommon.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_proto_RelayKey_descriptor = getDescriptor().getMessageTypes().get(0);
        String[] relayKeyFields = {"KeyId", "Type", "Encryption", "PublicKey", "Iv"};
        internal_static_proto_RelayKey_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_proto_RelayKey_descriptor, relayKeyFields);
        internal_static_proto_RelayCredentials_descriptor = getDescriptor().getMessageTypes().get(1);
        String[] relayCredentialsFields = {"Host", "Port", "Key", "Secret"};
        internal_static_proto_RelayCredentials_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_proto_RelayCredentials_descriptor, relayCredentialsFields);
        internal_static_proto_PeerConnection_descriptor = getDescriptor().getMessageTypes().get(2);
        String[] peerConnectionFields = {"SessionId", "Status", "ClientAddress", "ClientUserName", "HostAddress", "HostId", "BytesTransferred", "Duration", "IdleTime"};
        internal_static_proto_PeerConnection_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_proto_PeerConnection_descriptor, peerConnectionFields);
        internal_static_proto_PeerConnectionRequest_descriptor = getDescriptor().getMessageTypes().get(3);
        String[] peerConnectionRequestFields = {"RelaySessionId", "Type", "PeerSessionId"};
        internal_static_proto_PeerConnectionRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_proto_PeerConnectionRequest_descriptor, peerConnectionRequestFields);
    }

    private RouterCommon() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public enum RouterSession implements ProtocolMessageEnum {
        ROUTER_SESSION_UNKNOWN(0),
        ROUTER_SESSION_ADMIN(1),
        ROUTER_SESSION_CLIENT(2),
        ROUTER_SESSION_HOST(4),
        ROUTER_SESSION_RELAY(8),
        UNRECOGNIZED(-1);
        
        public static final int ROUTER_SESSION_ADMIN_VALUE = 1;
        public static final int ROUTER_SESSION_CLIENT_VALUE = 2;
        public static final int ROUTER_SESSION_HOST_VALUE = 4;
        public static final int ROUTER_SESSION_RELAY_VALUE = 8;
        public static final int ROUTER_SESSION_UNKNOWN_VALUE = 0;
        private static final Internal.EnumLiteMap<RouterSession> internalValueMap = new Internal.EnumLiteMap<RouterSession>() {
            public RouterSession findValueByNumber(int number) {
                return RouterSession.forNumber(number);
            }
        };
        private static final RouterSession[] VALUES = values();
        private final int value;

        private RouterSession(int value) {
            this.value = value;
        }

        @Deprecated
        public static RouterSession valueOf(int number) {
            return forNumber(number);
        }

        public static RouterSession forNumber(int number) {
            if (number == 0) {
                return ROUTER_SESSION_UNKNOWN;
            }
            if (number == 1) {
                return ROUTER_SESSION_ADMIN;
            }
            if (number == 2) {
                return ROUTER_SESSION_CLIENT;
            }
            if (number == 4) {
                return ROUTER_SESSION_HOST;
            }
            if (number != 8) {
                return null;
            }
            return ROUTER_SESSION_RELAY;
        }

        public static Internal.EnumLiteMap<RouterSession> internalGetValueMap() {
            return internalValueMap;
        }

        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) RouterCommon.getDescriptor().getEnumTypes().get(0);
        }

        public static RouterSession valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() == getDescriptor()) {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
    }

    public enum PeerConnectionRequestType implements ProtocolMessageEnum {
        PEER_CONNECTION_REQUEST_UNKNOWN(0),
        PEER_CONNECTION_REQUEST_DISCONNECT(1),
        UNRECOGNIZED(-1);
        
        public static final int PEER_CONNECTION_REQUEST_DISCONNECT_VALUE = 1;
        public static final int PEER_CONNECTION_REQUEST_UNKNOWN_VALUE = 0;
        private static final Internal.EnumLiteMap<PeerConnectionRequestType> internalValueMap = new Internal.EnumLiteMap<PeerConnectionRequestType>() {
            public PeerConnectionRequestType findValueByNumber(int number) {
                return PeerConnectionRequestType.forNumber(number);
            }
        };
        private static final PeerConnectionRequestType[] VALUES = values();
        private final int value;

        private PeerConnectionRequestType(int value) {
            this.value = value;
        }

        @Deprecated
        public static PeerConnectionRequestType valueOf(int number) {
            return forNumber(number);
        }

        public static PeerConnectionRequestType forNumber(int number) {
            if (number == 0) {
                return PEER_CONNECTION_REQUEST_UNKNOWN;
            }
            if (number != 1) {
                return null;
            }
            return PEER_CONNECTION_REQUEST_DISCONNECT;
        }

        public static Internal.EnumLiteMap<PeerConnectionRequestType> internalGetValueMap() {
            return internalValueMap;
        }

        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor) RouterCommon.getDescriptor().getEnumTypes().get(1);
        }

        public static PeerConnectionRequestType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() == getDescriptor()) {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
    }

    public interface RelayKeyOrBuilder extends MessageOrBuilder {
        RelayKey.Encryption getEncryption();

        int getEncryptionValue();

        ByteString getIv();

        int getKeyId();

        ByteString getPublicKey();

        RelayKey.Type getType();

        int getTypeValue();
    }

    public static final class RelayKey extends GeneratedMessageV3 implements RelayKeyOrBuilder {
        public static final int ENCRYPTION_FIELD_NUMBER = 3;
        public static final int IV_FIELD_NUMBER = 5;
        public static final int KEY_ID_FIELD_NUMBER = 1;
        public static final int PUBLIC_KEY_FIELD_NUMBER = 4;
        public static final int TYPE_FIELD_NUMBER = 2;
        private static final RelayKey DEFAULT_INSTANCE = new RelayKey();
        private static final Parser<RelayKey> PARSER = new AbstractParser<RelayKey>() {
            @Override
            public RelayKey parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RelayKey(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int encryption_;
        private ByteString iv_;
        private int keyId_;
        private byte memoizedIsInitialized;
        private ByteString publicKey_;
        private int type_;

        private RelayKey(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private RelayKey() {
            this.memoizedIsInitialized = -1;
            this.keyId_ = 0;
            this.type_ = 0;
            this.encryption_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.publicKey_ = byteString;
            this.iv_ = byteString;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RelayKey(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.keyId_ = input.readUInt32();
                        } else if (tag == 16) {
                            this.type_ = input.readEnum();
                        } else if (tag == 24) {
                            this.encryption_ = input.readEnum();
                        } else if (tag == 34) {
                            this.publicKey_ = input.readBytes();
                        } else if (tag == 42) {
                            this.iv_ = input.readBytes();
                        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RouterCommon.internal_static_proto_RelayKey_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RouterCommon.internal_static_proto_RelayKey_fieldAccessorTable.ensureFieldAccessorsInitialized(RelayKey.class, Builder.class);
        }

        public int getKeyId() {
            return this.keyId_;
        }

        public int getTypeValue() {
            return this.type_;
        }

        public Type getType() {
            Type result = Type.valueOf(this.type_);
            return result == null ? Type.UNRECOGNIZED : result;
        }

        public int getEncryptionValue() {
            return this.encryption_;
        }

        public Encryption getEncryption() {
            Encryption result = Encryption.valueOf(this.encryption_);
            return result == null ? Encryption.UNRECOGNIZED : result;
        }

        public ByteString getPublicKey() {
            return this.publicKey_;
        }

        public ByteString getIv() {
            return this.iv_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            int keyId = this.keyId_;
            if (keyId != 0) {
                output.writeUInt32(1, keyId);
            }
            if (this.type_ != Type.TYPE_UNKNOWN.getNumber()) {
                output.writeEnum(2, this.type_);
            }
            if (this.encryption_ != Encryption.ENCRYPTION_UNKNOWN.getNumber()) {
                output.writeEnum(3, this.encryption_);
            }
            if (!this.publicKey_.isEmpty()) {
                output.writeBytes(4, this.publicKey_);
            }
            if (!this.iv_.isEmpty()) {
                output.writeBytes(5, this.iv_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            int keyId = this.keyId_;
            if (keyId != 0) {
                size = 0 + CodedOutputStream.computeUInt32Size(1, keyId);
            }
            if (this.type_ != Type.TYPE_UNKNOWN.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.type_);
            }
            if (this.encryption_ != Encryption.ENCRYPTION_UNKNOWN.getNumber()) {
                size += CodedOutputStream.computeEnumSize(3, this.encryption_);
            }
            if (!this.publicKey_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(4, this.publicKey_);
            }
            if (!this.iv_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(5, this.iv_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RelayKey)) {
                return super.equals(obj);
            }
            RelayKey other = (RelayKey) obj;
            if (getKeyId() != other.getKeyId() || this.type_ != other.type_ || this.encryption_ != other.encryption_ || !getPublicKey().equals(other.getPublicKey()) || !getIv().equals(other.getIv()) || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getKeyId()) * 37) + 2) * 53) + this.type_) * 37) + 3) * 53) + this.encryption_;
            hash = (hash * 37) + 4;
            hash = (((((hash * 53) + getPublicKey().hashCode()) * 37) + 5) * 53) + getIv().hashCode();
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static RelayKey parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayKey parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayKey parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayKey parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayKey parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayKey parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayKey parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RelayKey parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static RelayKey parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static RelayKey parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static RelayKey parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RelayKey parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RelayKey prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static RelayKey getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RelayKey> parser() {
            return PARSER;
        }

        public Parser<RelayKey> getParserForType() {
            return PARSER;
        }

        public RelayKey getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RelayKeyOrBuilder {
            private int encryption_ = 0;
            private ByteString iv_ = ByteString.EMPTY;
            private int keyId_;
            private ByteString publicKey_ = ByteString.EMPTY;
            private int type_ = 0;

            public static final Descriptors.Descriptor getDescriptor() {
                return RouterCommon.internal_static_proto_RelayKey_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RouterCommon.internal_static_proto_RelayKey_fieldAccessorTable.ensureFieldAccessorsInitialized(RelayKey.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = RelayKey.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.keyId_ = 0;
                this.type_ = 0;
                this.encryption_ = 0;
                ByteString byteString = ByteString.EMPTY;
                this.publicKey_ = byteString;
                this.iv_ = byteString;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RouterCommon.internal_static_proto_RelayKey_descriptor;
            }

            public RelayKey getDefaultInstanceForType() {
                return RelayKey.getDefaultInstance();
            }

            public RelayKey build() {
                RelayKey result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public RelayKey buildPartial() {
                RelayKey result = new RelayKey(this);
                result.keyId_ = this.keyId_;
                result.type_ = this.type_;
                result.encryption_ = this.encryption_;
                result.publicKey_ = this.publicKey_;
                result.iv_ = this.iv_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RelayKey) {
                    return mergeFrom((RelayKey) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RelayKey other) {
                if (other == RelayKey.getDefaultInstance()) {
                    return this;
                }
                if (other.getKeyId() != 0) {
                    setKeyId(other.getKeyId());
                }
                if (other.type_ != 0) {
                    setTypeValue(other.getTypeValue());
                }
                if (other.encryption_ != 0) {
                    setEncryptionValue(other.getEncryptionValue());
                }
                if (other.getPublicKey() != ByteString.EMPTY) {
                    setPublicKey(other.getPublicKey());
                }
                if (other.getIv() != ByteString.EMPTY) {
                    setIv(other.getIv());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RelayKey unfinishedMessage = null;
                RelayKey parsedMessage;
                try {
                    try {
                        parsedMessage = (RelayKey) RelayKey.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        unfinishedMessage = (RelayKey) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                    throw t;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            public int getKeyId() {
                return this.keyId_;
            }

            public Builder setKeyId(int value) {
                this.keyId_ = value;
                onChanged();
                return this;
            }

            public Builder clearKeyId() {
                this.keyId_ = 0;
                onChanged();
                return this;
            }

            public int getTypeValue() {
                return this.type_;
            }

            public Builder setTypeValue(int value) {
                this.type_ = value;
                onChanged();
                return this;
            }

            public Type getType() {
                Type result = Type.valueOf(this.type_);
                return result == null ? Type.UNRECOGNIZED : result;
            }

            public Builder setType(Type value) {
                Objects.requireNonNull(value);
                this.type_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearType() {
                this.type_ = 0;
                onChanged();
                return this;
            }

            public int getEncryptionValue() {
                return this.encryption_;
            }

            public Builder setEncryptionValue(int value) {
                this.encryption_ = value;
                onChanged();
                return this;
            }

            public Encryption getEncryption() {
                Encryption result = Encryption.valueOf(this.encryption_);
                return result == null ? Encryption.UNRECOGNIZED : result;
            }

            public Builder setEncryption(Encryption value) {
                Objects.requireNonNull(value);
                this.encryption_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearEncryption() {
                this.encryption_ = 0;
                onChanged();
                return this;
            }

            public ByteString getPublicKey() {
                return this.publicKey_;
            }

            public Builder setPublicKey(ByteString value) {
                Objects.requireNonNull(value);
                this.publicKey_ = value;
                onChanged();
                return this;
            }

            public Builder clearPublicKey() {
                this.publicKey_ = RelayKey.getDefaultInstance().getPublicKey();
                onChanged();
                return this;
            }

            public ByteString getIv() {
                return this.iv_;
            }

            public Builder setIv(ByteString value) {
                Objects.requireNonNull(value);
                this.iv_ = value;
                onChanged();
                return this;
            }

            public Builder clearIv() {
                this.iv_ = RelayKey.getDefaultInstance().getIv();
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public enum Type implements ProtocolMessageEnum {
            TYPE_UNKNOWN(0),
            TYPE_X25519(1),
            UNRECOGNIZED(-1);
            
            public static final int TYPE_UNKNOWN_VALUE = 0;
            public static final int TYPE_X25519_VALUE = 1;
            private static final Internal.EnumLiteMap<Type> internalValueMap = new Internal.EnumLiteMap<Type>() {
                public Type findValueByNumber(int number) {
                    return Type.forNumber(number);
                }
            };
            private static final Type[] VALUES = values();
            private final int value;

            private Type(int value) {
                this.value = value;
            }

            @Deprecated
            public static Type valueOf(int number) {
                return forNumber(number);
            }

            public static Type forNumber(int number) {
                if (number == 0) {
                    return TYPE_UNKNOWN;
                }
                if (number != 1) {
                    return null;
                }
                return TYPE_X25519;
            }

            public static Internal.EnumLiteMap<Type> internalGetValueMap() {
                return internalValueMap;
            }

            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return this.value;
                }
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) RelayKey.getDescriptor().getEnumTypes().get(0);
            }

            public static Type valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
        }

        public enum Encryption implements ProtocolMessageEnum {
            ENCRYPTION_UNKNOWN(0),
            ENCRYPTION_CHACHA20_POLY1305(1),
            UNRECOGNIZED(-1);
            
            public static final int ENCRYPTION_CHACHA20_POLY1305_VALUE = 1;
            public static final int ENCRYPTION_UNKNOWN_VALUE = 0;
            private static final Internal.EnumLiteMap<Encryption> internalValueMap = new Internal.EnumLiteMap<Encryption>() {
                public Encryption findValueByNumber(int number) {
                    return Encryption.forNumber(number);
                }
            };
            private static final Encryption[] VALUES = values();
            private final int value;

            private Encryption(int value) {
                this.value = value;
            }

            @Deprecated
            public static Encryption valueOf(int number) {
                return forNumber(number);
            }

            public static Encryption forNumber(int number) {
                if (number == 0) {
                    return ENCRYPTION_UNKNOWN;
                }
                if (number != 1) {
                    return null;
                }
                return ENCRYPTION_CHACHA20_POLY1305;
            }

            public static Internal.EnumLiteMap<Encryption> internalGetValueMap() {
                return internalValueMap;
            }

            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return this.value;
                }
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) RelayKey.getDescriptor().getEnumTypes().get(1);
            }

            public static Encryption valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
        }
    }

    public interface RelayCredentialsOrBuilder extends MessageOrBuilder {
        String getHost();

        ByteString getHostBytes();

        RelayKey getKey();

        RelayKeyOrBuilder getKeyOrBuilder();

        int getPort();

        ByteString getSecret();

        boolean hasKey();
    }

    public static final class RelayCredentials extends GeneratedMessageV3 implements RelayCredentialsOrBuilder {
        public static final int HOST_FIELD_NUMBER = 1;
        public static final int KEY_FIELD_NUMBER = 3;
        public static final int PORT_FIELD_NUMBER = 2;
        public static final int SECRET_FIELD_NUMBER = 4;
        private static final RelayCredentials DEFAULT_INSTANCE = new RelayCredentials();
        private static final Parser<RelayCredentials> PARSER = new AbstractParser<RelayCredentials>() {
            @Override
            public RelayCredentials parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RelayCredentials(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private volatile Object host_;
        private RelayKey key_;
        private byte memoizedIsInitialized;
        private ByteString secret_;
        private int port_;

        private RelayCredentials(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private RelayCredentials() {
            this.memoizedIsInitialized = -1;
            this.host_ = "";
            this.port_ = 0;
            this.secret_ = ByteString.EMPTY;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private RelayCredentials(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.host_ = input.readStringRequireUtf8();
                        } else if (tag == 16) {
                            this.port_ = input.readUInt32();
                        } else if (tag == 26) {
                            RelayKey.Builder subBuilder = null;
                            if (this.key_ != null) {
                                subBuilder = this.key_.toBuilder();
                            }
                            this.key_ = input.readMessage(RelayKey.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.key_);
                                this.key_ = subBuilder.buildPartial();
                            }
                        } else if (tag == 34) {
                            this.secret_ = input.readBytes();
                        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RouterCommon.internal_static_proto_RelayCredentials_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RouterCommon.internal_static_proto_RelayCredentials_fieldAccessorTable.ensureFieldAccessorsInitialized(RelayCredentials.class, Builder.class);
        }

        public String getHost() {
            Object ref = this.host_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.host_ = s;
            return s;
        }

        public ByteString getHostBytes() {
            Object ref = this.host_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.host_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public int getPort() {
            return this.port_;
        }

        public boolean hasKey() {
            return this.key_ != null;
        }

        public RelayKey getKey() {
            RelayKey relayKey = this.key_;
            return relayKey == null ? RelayKey.getDefaultInstance() : relayKey;
        }

        public RelayKeyOrBuilder getKeyOrBuilder() {
            return getKey();
        }

        public ByteString getSecret() {
            return this.secret_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getHostBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.host_);
            }
            int port = this.port_;
            if (port != 0) {
                output.writeUInt32(2, port);
            }
            if (this.key_ != null) {
                output.writeMessage(3, getKey());
            }
            if (!this.secret_.isEmpty()) {
                output.writeBytes(4, this.secret_);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            if (!getHostBytes().isEmpty()) {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.host_);
            }
            int port = this.port_;
            if (port != 0) {
                size += CodedOutputStream.computeUInt32Size(2, port);
            }
            if (this.key_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getKey());
            }
            if (!this.secret_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(4, this.secret_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RelayCredentials)) {
                return super.equals(obj);
            }
            RelayCredentials other = (RelayCredentials) obj;
            if (!getHost().equals(other.getHost()) || getPort() != other.getPort() || hasKey() != other.hasKey() || (hasKey() && !getKey().equals(other.getKey())) || !getSecret().equals(other.getSecret()) || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getHost().hashCode()) * 37) + 2) * 53) + getPort();
            if (hasKey()) {
                hash = (((hash * 37) + 3) * 53) + getKey().hashCode();
            }
            hash = (((((hash * 37) + 4) * 53) + getSecret().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static RelayCredentials parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayCredentials parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayCredentials parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayCredentials parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayCredentials parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RelayCredentials parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static RelayCredentials parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RelayCredentials parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static RelayCredentials parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static RelayCredentials parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static RelayCredentials parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RelayCredentials parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RelayCredentials prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static RelayCredentials getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RelayCredentials> parser() {
            return PARSER;
        }

        public Parser<RelayCredentials> getParserForType() {
            return PARSER;
        }

        public RelayCredentials getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RelayCredentialsOrBuilder {
            private Object host_ = "";
            private SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder_;
            private RelayKey key_;
            private int port_;
            private ByteString secret_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return RouterCommon.internal_static_proto_RelayCredentials_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RouterCommon.internal_static_proto_RelayCredentials_fieldAccessorTable.ensureFieldAccessorsInitialized(RelayCredentials.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = RelayCredentials.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.host_ = "";
                this.port_ = 0;
                if (this.keyBuilder_ == null) {
                    this.key_ = null;
                } else {
                    this.key_ = null;
                    this.keyBuilder_ = null;
                }
                this.secret_ = ByteString.EMPTY;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RouterCommon.internal_static_proto_RelayCredentials_descriptor;
            }

            public RelayCredentials getDefaultInstanceForType() {
                return RelayCredentials.getDefaultInstance();
            }

            public RelayCredentials build() {
                RelayCredentials result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public RelayCredentials buildPartial() {
                RelayCredentials result = new RelayCredentials(this);
                result.host_ = this.host_;
                result.port_ = this.port_;
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder == null) {
                    result.key_ = this.key_;
                } else {
                    result.key_ = keyBuilder.build();
                }
                result.secret_ = this.secret_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RelayCredentials) {
                    return mergeFrom((RelayCredentials) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RelayCredentials other) {
                if (other == RelayCredentials.getDefaultInstance()) {
                    return this;
                }
                if (!other.getHost().isEmpty()) {
                    this.host_ = other.host_;
                    onChanged();
                }
                if (other.getPort() != 0) {
                    setPort(other.getPort());
                }
                if (other.hasKey()) {
                    mergeKey(other.getKey());
                }
                if (other.getSecret() != ByteString.EMPTY) {
                    setSecret(other.getSecret());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RelayCredentials unfinishedMessage = null;
                RelayCredentials parsedMessage;
                try {
                    try {
                        parsedMessage = (RelayCredentials) RelayCredentials.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        unfinishedMessage = (RelayCredentials) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                    throw t;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            public String getHost() {
                Object ref = this.host_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.host_ = s;
                return s;
            }

            public ByteString getHostBytes() {
                Object ref = this.host_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.host_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setHost(String value) {
                Objects.requireNonNull(value);
                this.host_ = value;
                onChanged();
                return this;
            }

            public Builder clearHost() {
                this.host_ = RelayCredentials.getDefaultInstance().getHost();
                onChanged();
                return this;
            }

            public Builder setHostBytes(ByteString value) {
                Objects.requireNonNull(value);
                RelayCredentials.checkByteStringIsUtf8(value);
                this.host_ = value;
                onChanged();
                return this;
            }

            public int getPort() {
                return this.port_;
            }

            public Builder setPort(int value) {
                this.port_ = value;
                onChanged();
                return this;
            }

            public Builder clearPort() {
                this.port_ = 0;
                onChanged();
                return this;
            }

            public boolean hasKey() {
                return (this.keyBuilder_ == null && this.key_ == null) ? false : true;
            }

            public RelayKey getKey() {
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder == null) {
                    RelayKey relayKey = this.key_;
                    return relayKey == null ? RelayKey.getDefaultInstance() : relayKey;
                }
                return keyBuilder.getMessage();
            }

            public Builder setKey(RelayKey value) {
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder == null) {
                    Objects.requireNonNull(value);
                    this.key_ = value;
                    onChanged();
                } else {
                    keyBuilder.setMessage(value);
                }
                return this;
            }

            public Builder setKey(RelayKey.Builder builderForValue) {
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder == null) {
                    this.key_ = builderForValue.build();
                    onChanged();
                } else {
                    keyBuilder.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeKey(RelayKey value) {
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder == null) {
                    RelayKey relayKey = this.key_;
                    if (relayKey != null) {
                        this.key_ = RelayKey.newBuilder(relayKey).mergeFrom(value).buildPartial();
                    } else {
                        this.key_ = value;
                    }
                    onChanged();
                } else {
                    keyBuilder.mergeFrom(value);
                }
                return this;
            }

            public Builder clearKey() {
                if (this.keyBuilder_ == null) {
                    this.key_ = null;
                    onChanged();
                } else {
                    this.key_ = null;
                    this.keyBuilder_ = null;
                }
                return this;
            }

            public RelayKey.Builder getKeyBuilder() {
                onChanged();
                return getKeyFieldBuilder().getBuilder();
            }

            public RelayKeyOrBuilder getKeyOrBuilder() {
                SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> keyBuilder = this.keyBuilder_;
                if (keyBuilder != null) {
                    return keyBuilder.getMessageOrBuilder();
                }
                RelayKey relayKey = this.key_;
                return relayKey == null ? RelayKey.getDefaultInstance() : relayKey;
            }

            private SingleFieldBuilderV3<RelayKey, RelayKey.Builder, RelayKeyOrBuilder> getKeyFieldBuilder() {
                if (this.keyBuilder_ == null) {
                    this.keyBuilder_ = new SingleFieldBuilderV3<>(getKey(), getParentForChildren(), isClean());
                    this.key_ = null;
                }
                return this.keyBuilder_;
            }

            public ByteString getSecret() {
                return this.secret_;
            }

            public Builder setSecret(ByteString value) {
                Objects.requireNonNull(value);
                this.secret_ = value;
                onChanged();
                return this;
            }

            public Builder clearSecret() {
                this.secret_ = RelayCredentials.getDefaultInstance().getSecret();
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface PeerConnectionOrBuilder extends MessageOrBuilder {
        long getBytesTransferred();

        String getClientAddress();

        ByteString getClientAddressBytes();

        String getClientUserName();

        ByteString getClientUserNameBytes();

        long getDuration();

        String getHostAddress();

        ByteString getHostAddressBytes();

        long getHostId();

        long getIdleTime();

        long getSessionId();

        PeerConnection.PeerStatus getStatus();

        int getStatusValue();
    }

    public static final class PeerConnection extends GeneratedMessageV3 implements PeerConnectionOrBuilder {
        public static final int BYTES_TRANSFERRED_FIELD_NUMBER = 7;
        public static final int CLIENT_ADDRESS_FIELD_NUMBER = 3;
        public static final int CLIENT_USER_NAME_FIELD_NUMBER = 4;
        public static final int DURATION_FIELD_NUMBER = 8;
        public static final int HOST_ADDRESS_FIELD_NUMBER = 5;
        public static final int HOST_ID_FIELD_NUMBER = 6;
        public static final int IDLE_TIME_FIELD_NUMBER = 9;
        public static final int SESSION_ID_FIELD_NUMBER = 1;
        public static final int STATUS_FIELD_NUMBER = 2;
        private static final PeerConnection DEFAULT_INSTANCE = new PeerConnection();
        private static final Parser<PeerConnection> PARSER = new AbstractParser<PeerConnection>() {
            @Override
            public PeerConnection parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PeerConnection(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private long bytesTransferred_;
        private volatile Object clientAddress_;
        private volatile Object clientUserName_;
        private long duration_;
        private volatile Object hostAddress_;
        private long hostId_;
        private long idleTime_;
        private byte memoizedIsInitialized;
        private long sessionId_;
        private int status_;

        private PeerConnection(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PeerConnection() {
            this.memoizedIsInitialized = -1;
            this.sessionId_ = 0;
            this.status_ = 0;
            this.clientAddress_ = "";
            this.clientUserName_ = "";
            this.hostAddress_ = "";
            this.hostId_ = 0;
            this.bytesTransferred_ = 0;
            this.duration_ = 0;
            this.idleTime_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PeerConnection(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.sessionId_ = input.readUInt64();
                        } else if (tag == 16) {
                            this.status_ = input.readEnum();
                        } else if (tag == 26) {
                            this.clientAddress_ = input.readStringRequireUtf8();
                        } else if (tag == 34) {
                            this.clientUserName_ = input.readStringRequireUtf8();
                        } else if (tag == 42) {
                            this.hostAddress_ = input.readStringRequireUtf8();
                        } else if (tag == 49) {
                            this.hostId_ = input.readFixed64();
                        } else if (tag == 56) {
                            this.bytesTransferred_ = input.readInt64();
                        } else if (tag == 64) {
                            this.duration_ = input.readInt64();
                        } else if (tag == 72) {
                            this.idleTime_ = input.readInt64();
                        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RouterCommon.internal_static_proto_PeerConnection_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RouterCommon.internal_static_proto_PeerConnection_fieldAccessorTable.ensureFieldAccessorsInitialized(PeerConnection.class, Builder.class);
        }

        public long getSessionId() {
            return this.sessionId_;
        }

        public int getStatusValue() {
            return this.status_;
        }

        public PeerStatus getStatus() {
            PeerStatus result = PeerStatus.valueOf(this.status_);
            return result == null ? PeerStatus.UNRECOGNIZED : result;
        }

        public String getClientAddress() {
            Object ref = this.clientAddress_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.clientAddress_ = s;
            return s;
        }

        public ByteString getClientAddressBytes() {
            Object ref = this.clientAddress_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.clientAddress_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getClientUserName() {
            Object ref = this.clientUserName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.clientUserName_ = s;
            return s;
        }

        public ByteString getClientUserNameBytes() {
            Object ref = this.clientUserName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.clientUserName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getHostAddress() {
            Object ref = this.hostAddress_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.hostAddress_ = s;
            return s;
        }

        public ByteString getHostAddressBytes() {
            Object ref = this.hostAddress_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.hostAddress_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public long getHostId() {
            return this.hostId_;
        }

        public long getBytesTransferred() {
            return this.bytesTransferred_;
        }

        public long getDuration() {
            return this.duration_;
        }

        public long getIdleTime() {
            return this.idleTime_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            long sessionId = this.sessionId_;
            if (sessionId != 0) {
                output.writeUInt64(1, sessionId);
            }
            if (this.status_ != PeerStatus.PEER_STATUS_UNKNOWN.getNumber()) {
                output.writeEnum(2, this.status_);
            }
            if (!getClientAddressBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.clientAddress_);
            }
            if (!getClientUserNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.clientUserName_);
            }
            if (!getHostAddressBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.hostAddress_);
            }
            long hostId = this.hostId_;
            if (hostId != 0) {
                output.writeFixed64(6, hostId);
            }
            long bytesTransferred = this.bytesTransferred_;
            if (bytesTransferred != 0) {
                output.writeInt64(7, bytesTransferred);
            }
            long duration = this.duration_;
            if (duration != 0) {
                output.writeInt64(8, duration);
            }
            long idleTime = this.idleTime_;
            if (idleTime != 0) {
                output.writeInt64(9, idleTime);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            long sessionId = this.sessionId_;
            if (sessionId != 0) {
                size = 0 + CodedOutputStream.computeUInt64Size(1, sessionId);
            }
            if (this.status_ != PeerStatus.PEER_STATUS_UNKNOWN.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.status_);
            }
            if (!getClientAddressBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, this.clientAddress_);
            }
            if (!getClientUserNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4, this.clientUserName_);
            }
            if (!getHostAddressBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, this.hostAddress_);
            }
            long hostId = this.hostId_;
            if (hostId != 0) {
                size += CodedOutputStream.computeFixed64Size(6, hostId);
            }
            long bytesTransferred = this.bytesTransferred_;
            if (bytesTransferred != 0) {
                size += CodedOutputStream.computeInt64Size(7, bytesTransferred);
            }
            long duration = this.duration_;
            if (duration != 0) {
                size += CodedOutputStream.computeInt64Size(8, duration);
            }
            long idleTime = this.idleTime_;
            if (idleTime != 0) {
                size += CodedOutputStream.computeInt64Size(9, idleTime);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PeerConnection)) {
                return super.equals(obj);
            }
            PeerConnection other = (PeerConnection) obj;
            if (getSessionId() == other.getSessionId() && this.status_ == other.status_ && getClientAddress().equals(other.getClientAddress()) && getClientUserName().equals(other.getClientUserName()) && getHostAddress().equals(other.getHostAddress()) && getHostId() == other.getHostId() && getBytesTransferred() == other.getBytesTransferred() && getDuration() == other.getDuration() && getIdleTime() == other.getIdleTime() && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + Internal.hashLong(getSessionId())) * 37) + 2) * 53) + this.status_) * 37) + 3) * 53) + getClientAddress().hashCode()) * 37) + 4;
            hash = (((((((((((((((((hash * 53) + getClientUserName().hashCode()) * 37) + 5) * 53) + getHostAddress().hashCode()) * 37) + 6) * 53) + Internal.hashLong(getHostId())) * 37) + 7) * 53) + Internal.hashLong(getBytesTransferred())) * 37) + 8) * 53) + Internal.hashLong(getDuration());
            hash = (((((hash * 37) + 9) * 53) + Internal.hashLong(getIdleTime())) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static PeerConnection parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnection parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnection parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnection parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnection parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnection parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnection parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PeerConnection parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PeerConnection parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PeerConnection parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PeerConnection parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PeerConnection parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PeerConnection prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static PeerConnection getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PeerConnection> parser() {
            return PARSER;
        }

        public Parser<PeerConnection> getParserForType() {
            return PARSER;
        }

        public PeerConnection getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PeerConnectionOrBuilder {
            private long bytesTransferred_;
            private Object clientAddress_ = "";
            private Object clientUserName_ = "";
            private long duration_;
            private Object hostAddress_ = "";
            private long hostId_;
            private long idleTime_;
            private long sessionId_;
            private int status_ = 0;

            public static final Descriptors.Descriptor getDescriptor() {
                return RouterCommon.internal_static_proto_PeerConnection_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RouterCommon.internal_static_proto_PeerConnection_fieldAccessorTable.ensureFieldAccessorsInitialized(PeerConnection.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = PeerConnection.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.sessionId_ = 0;
                this.status_ = 0;
                this.clientAddress_ = "";
                this.clientUserName_ = "";
                this.hostAddress_ = "";
                this.hostId_ = 0;
                this.bytesTransferred_ = 0;
                this.duration_ = 0;
                this.idleTime_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RouterCommon.internal_static_proto_PeerConnection_descriptor;
            }

            public PeerConnection getDefaultInstanceForType() {
                return PeerConnection.getDefaultInstance();
            }

            public PeerConnection build() {
                PeerConnection result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public PeerConnection buildPartial() {
                PeerConnection result = new PeerConnection(this);
                result.sessionId_ = this.sessionId_;
                result.status_ = this.status_;
                result.clientAddress_ = this.clientAddress_;
                result.clientUserName_ = this.clientUserName_;
                result.hostAddress_ = this.hostAddress_;
                result.hostId_ = this.hostId_;
                result.bytesTransferred_ = this.bytesTransferred_;
                result.duration_ = this.duration_;
                result.idleTime_ = this.idleTime_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PeerConnection) {
                    return mergeFrom((PeerConnection) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PeerConnection other) {
                if (other == PeerConnection.getDefaultInstance()) {
                    return this;
                }
                if (other.getSessionId() != 0) {
                    setSessionId(other.getSessionId());
                }
                if (other.status_ != 0) {
                    setStatusValue(other.getStatusValue());
                }
                if (!other.getClientAddress().isEmpty()) {
                    this.clientAddress_ = other.clientAddress_;
                    onChanged();
                }
                if (!other.getClientUserName().isEmpty()) {
                    this.clientUserName_ = other.clientUserName_;
                    onChanged();
                }
                if (!other.getHostAddress().isEmpty()) {
                    this.hostAddress_ = other.hostAddress_;
                    onChanged();
                }
                if (other.getHostId() != 0) {
                    setHostId(other.getHostId());
                }
                if (other.getBytesTransferred() != 0) {
                    setBytesTransferred(other.getBytesTransferred());
                }
                if (other.getDuration() != 0) {
                    setDuration(other.getDuration());
                }
                if (other.getIdleTime() != 0) {
                    setIdleTime(other.getIdleTime());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PeerConnection unfinishedMessage = null;
                PeerConnection parsedMessage;
                try {
                    try {
                        parsedMessage = (PeerConnection) PeerConnection.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        unfinishedMessage = (PeerConnection) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                    throw t;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            public long getSessionId() {
                return this.sessionId_;
            }

            public Builder setSessionId(long value) {
                this.sessionId_ = value;
                onChanged();
                return this;
            }

            public Builder clearSessionId() {
                this.sessionId_ = 0;
                onChanged();
                return this;
            }

            public int getStatusValue() {
                return this.status_;
            }

            public Builder setStatusValue(int value) {
                this.status_ = value;
                onChanged();
                return this;
            }

            public PeerStatus getStatus() {
                PeerStatus result = PeerStatus.valueOf(this.status_);
                return result == null ? PeerStatus.UNRECOGNIZED : result;
            }

            public Builder setStatus(PeerStatus value) {
                Objects.requireNonNull(value);
                this.status_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearStatus() {
                this.status_ = 0;
                onChanged();
                return this;
            }

            public String getClientAddress() {
                Object ref = this.clientAddress_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.clientAddress_ = s;
                return s;
            }

            public ByteString getClientAddressBytes() {
                Object ref = this.clientAddress_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.clientAddress_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setClientAddress(String value) {
                Objects.requireNonNull(value);
                this.clientAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearClientAddress() {
                this.clientAddress_ = PeerConnection.getDefaultInstance().getClientAddress();
                onChanged();
                return this;
            }

            public Builder setClientAddressBytes(ByteString value) {
                Objects.requireNonNull(value);
                PeerConnection.checkByteStringIsUtf8(value);
                this.clientAddress_ = value;
                onChanged();
                return this;
            }

            public String getClientUserName() {
                Object ref = this.clientUserName_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.clientUserName_ = s;
                return s;
            }

            public ByteString getClientUserNameBytes() {
                Object ref = this.clientUserName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.clientUserName_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setClientUserName(String value) {
                Objects.requireNonNull(value);
                this.clientUserName_ = value;
                onChanged();
                return this;
            }

            public Builder clearClientUserName() {
                this.clientUserName_ = PeerConnection.getDefaultInstance().getClientUserName();
                onChanged();
                return this;
            }

            public Builder setClientUserNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                PeerConnection.checkByteStringIsUtf8(value);
                this.clientUserName_ = value;
                onChanged();
                return this;
            }

            public String getHostAddress() {
                Object ref = this.hostAddress_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.hostAddress_ = s;
                return s;
            }

            public ByteString getHostAddressBytes() {
                Object ref = this.hostAddress_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.hostAddress_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setHostAddress(String value) {
                Objects.requireNonNull(value);
                this.hostAddress_ = value;
                onChanged();
                return this;
            }

            public Builder clearHostAddress() {
                this.hostAddress_ = PeerConnection.getDefaultInstance().getHostAddress();
                onChanged();
                return this;
            }

            public Builder setHostAddressBytes(ByteString value) {
                Objects.requireNonNull(value);
                PeerConnection.checkByteStringIsUtf8(value);
                this.hostAddress_ = value;
                onChanged();
                return this;
            }

            public long getHostId() {
                return this.hostId_;
            }

            public Builder setHostId(long value) {
                this.hostId_ = value;
                onChanged();
                return this;
            }

            public Builder clearHostId() {
                this.hostId_ = 0;
                onChanged();
                return this;
            }

            public long getBytesTransferred() {
                return this.bytesTransferred_;
            }

            public Builder setBytesTransferred(long value) {
                this.bytesTransferred_ = value;
                onChanged();
                return this;
            }

            public Builder clearBytesTransferred() {
                this.bytesTransferred_ = 0;
                onChanged();
                return this;
            }

            public long getDuration() {
                return this.duration_;
            }

            public Builder setDuration(long value) {
                this.duration_ = value;
                onChanged();
                return this;
            }

            public Builder clearDuration() {
                this.duration_ = 0;
                onChanged();
                return this;
            }

            public long getIdleTime() {
                return this.idleTime_;
            }

            public Builder setIdleTime(long value) {
                this.idleTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearIdleTime() {
                this.idleTime_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }

        public enum PeerStatus implements ProtocolMessageEnum {
            PEER_STATUS_UNKNOWN(0),
            PEER_STATUS_ACTIVE(1),
            PEER_STATUS_FINISHED(2),
            UNRECOGNIZED(-1);
            
            public static final int PEER_STATUS_ACTIVE_VALUE = 1;
            public static final int PEER_STATUS_FINISHED_VALUE = 2;
            public static final int PEER_STATUS_UNKNOWN_VALUE = 0;
            private static final Internal.EnumLiteMap<PeerStatus> internalValueMap = new Internal.EnumLiteMap<PeerStatus>() {
                public PeerStatus findValueByNumber(int number) {
                    return PeerStatus.forNumber(number);
                }
            };
            private static final PeerStatus[] VALUES = values();
            private final int value;

            private PeerStatus(int value) {
                this.value = value;
            }

            @Deprecated
            public static PeerStatus valueOf(int number) {
                return forNumber(number);
            }

            public static PeerStatus forNumber(int number) {
                if (number == 0) {
                    return PEER_STATUS_UNKNOWN;
                }
                if (number == 1) {
                    return PEER_STATUS_ACTIVE;
                }
                if (number != 2) {
                    return null;
                }
                return PEER_STATUS_FINISHED;
            }

            public static Internal.EnumLiteMap<PeerStatus> internalGetValueMap() {
                return internalValueMap;
            }

            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return this.value;
                }
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return (Descriptors.EnumValueDescriptor) getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return (Descriptors.EnumDescriptor) PeerConnection.getDescriptor().getEnumTypes().get(0);
            }

            public static PeerStatus valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() == getDescriptor()) {
                    return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
        }
    }

    public interface PeerConnectionRequestOrBuilder extends MessageOrBuilder {
        long getPeerSessionId();

        long getRelaySessionId();

        PeerConnectionRequestType getType();

        int getTypeValue();
    }

    public static final class PeerConnectionRequest extends GeneratedMessageV3 implements PeerConnectionRequestOrBuilder {
        public static final int PEER_SESSION_ID_FIELD_NUMBER = 3;
        public static final int RELAY_SESSION_ID_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 2;
        private static final PeerConnectionRequest DEFAULT_INSTANCE = new PeerConnectionRequest();
        private static final Parser<PeerConnectionRequest> PARSER = new AbstractParser<PeerConnectionRequest>() {
            @Override
            public PeerConnectionRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new PeerConnectionRequest(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private long peerSessionId_;
        private long relaySessionId_;
        private int type_;

        private PeerConnectionRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private PeerConnectionRequest() {
            this.memoizedIsInitialized = -1;
            this.relaySessionId_ = 0;
            this.type_ = 0;
            this.peerSessionId_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private PeerConnectionRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.relaySessionId_ = input.readInt64();
                        } else if (tag == 16) {
                            this.type_ = input.readEnum();
                        } else if (tag == 24) {
                            this.peerSessionId_ = input.readUInt64();
                        } else if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return RouterCommon.internal_static_proto_PeerConnectionRequest_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RouterCommon.internal_static_proto_PeerConnectionRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(PeerConnectionRequest.class, Builder.class);
        }

        public long getRelaySessionId() {
            return this.relaySessionId_;
        }

        public int getTypeValue() {
            return this.type_;
        }

        public PeerConnectionRequestType getType() {
            PeerConnectionRequestType result = PeerConnectionRequestType.valueOf(this.type_);
            return result == null ? PeerConnectionRequestType.UNRECOGNIZED : result;
        }

        public long getPeerSessionId() {
            return this.peerSessionId_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            long relaySessionId = this.relaySessionId_;
            if (relaySessionId != 0) {
                output.writeInt64(1, relaySessionId);
            }
            if (this.type_ != PeerConnectionRequestType.PEER_CONNECTION_REQUEST_UNKNOWN.getNumber()) {
                output.writeEnum(2, this.type_);
            }
            long peerSessionId = this.peerSessionId_;
            if (peerSessionId != 0) {
                output.writeUInt64(3, peerSessionId);
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            int size = 0;
            long relaySessionId = this.relaySessionId_;
            if (relaySessionId != 0) {
                size = 0 + CodedOutputStream.computeInt64Size(1, relaySessionId);
            }
            if (this.type_ != PeerConnectionRequestType.PEER_CONNECTION_REQUEST_UNKNOWN.getNumber()) {
                size += CodedOutputStream.computeEnumSize(2, this.type_);
            }
            long peerSessionId = this.peerSessionId_;
            if (peerSessionId != 0) {
                size += CodedOutputStream.computeUInt64Size(3, peerSessionId);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PeerConnectionRequest)) {
                return super.equals(obj);
            }
            PeerConnectionRequest other = (PeerConnectionRequest) obj;
            if (getRelaySessionId() != other.getRelaySessionId() || this.type_ != other.type_ || getPeerSessionId() != other.getPeerSessionId() || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hash = ((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + Internal.hashLong(getRelaySessionId())) * 37) + 2) * 53) + this.type_) * 37) + 3) * 53) + Internal.hashLong(getPeerSessionId());
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static PeerConnectionRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnectionRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnectionRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnectionRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnectionRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PeerConnectionRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PeerConnectionRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PeerConnectionRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PeerConnectionRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static PeerConnectionRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PeerConnectionRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static PeerConnectionRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PeerConnectionRequest prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static PeerConnectionRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PeerConnectionRequest> parser() {
            return PARSER;
        }

        public Parser<PeerConnectionRequest> getParserForType() {
            return PARSER;
        }

        public PeerConnectionRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements PeerConnectionRequestOrBuilder {
            private long peerSessionId_;
            private long relaySessionId_;
            private int type_ = 0;

            public static final Descriptors.Descriptor getDescriptor() {
                return RouterCommon.internal_static_proto_PeerConnectionRequest_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return RouterCommon.internal_static_proto_PeerConnectionRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(PeerConnectionRequest.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = PeerConnectionRequest.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.relaySessionId_ = 0;
                this.type_ = 0;
                this.peerSessionId_ = 0;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return RouterCommon.internal_static_proto_PeerConnectionRequest_descriptor;
            }

            public PeerConnectionRequest getDefaultInstanceForType() {
                return PeerConnectionRequest.getDefaultInstance();
            }

            public PeerConnectionRequest build() {
                PeerConnectionRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public PeerConnectionRequest buildPartial() {
                PeerConnectionRequest result = new PeerConnectionRequest(this);
                result.relaySessionId_ = this.relaySessionId_;
                result.type_ = this.type_;
                result.peerSessionId_ = this.peerSessionId_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PeerConnectionRequest) {
                    return mergeFrom((PeerConnectionRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PeerConnectionRequest other) {
                if (other == PeerConnectionRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.getRelaySessionId() != 0) {
                    setRelaySessionId(other.getRelaySessionId());
                }
                if (other.type_ != 0) {
                    setTypeValue(other.getTypeValue());
                }
                if (other.getPeerSessionId() != 0) {
                    setPeerSessionId(other.getPeerSessionId());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                PeerConnectionRequest unfinishedMessage = null;
                PeerConnectionRequest parsedMessage;
                try {
                    try {
                        parsedMessage = (PeerConnectionRequest) PeerConnectionRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        unfinishedMessage = (PeerConnectionRequest) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                    throw t;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            public long getRelaySessionId() {
                return this.relaySessionId_;
            }

            public Builder setRelaySessionId(long value) {
                this.relaySessionId_ = value;
                onChanged();
                return this;
            }

            public Builder clearRelaySessionId() {
                this.relaySessionId_ = 0;
                onChanged();
                return this;
            }

            public int getTypeValue() {
                return this.type_;
            }

            public Builder setTypeValue(int value) {
                this.type_ = value;
                onChanged();
                return this;
            }

            public PeerConnectionRequestType getType() {
                PeerConnectionRequestType result = PeerConnectionRequestType.valueOf(this.type_);
                return result == null ? PeerConnectionRequestType.UNRECOGNIZED : result;
            }

            public Builder setType(PeerConnectionRequestType value) {
                Objects.requireNonNull(value);
                this.type_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearType() {
                this.type_ = 0;
                onChanged();
                return this;
            }

            public long getPeerSessionId() {
                return this.peerSessionId_;
            }

            public Builder setPeerSessionId(long value) {
                this.peerSessionId_ = value;
                onChanged();
                return this;
            }

            public Builder clearPeerSessionId() {
                this.peerSessionId_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
