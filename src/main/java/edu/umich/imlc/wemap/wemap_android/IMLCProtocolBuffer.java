package edu.umich.imlc.wemap.wemap_android;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IMLCProtocolBuffer {
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {"\n\u001dIMLC/IMLCProtocolBuffer.proto\"g\n\u0014StackTraceElement_PB\u0012\u0012\n\nclass_name\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bmethod_name\u0018\u0002 \u0001(\t\u0012\u0011\n\tfile_name\u0018\u0003 \u0001(\t\u0012\u0013\n\u000bline_number\u0018\u0004 \u0001(\u0005\"\u0089\u0001\n\fException_PB\u00122\n\u0013stack_trace_element\u0018\u0001 \u0003(\u000b2\u0015.StackTraceElement_PB\u0012\u0016\n\u000eexception_type\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007message\u0018\u0003 \u0001(\t\u0012\u001c\n\u0005cause\u0018\u0004 \u0001(\u000b2\r.Exception_PB\"[\n\u0007Time_PB\u0012\u0010\n\u0005hours\u0018\u0001 \u0001(\u0005:\u00010\u0012\u0012\n\u0007minutes\u0018\u0002 \u0001(\u0005:\u00010\u0012\u0012\n\u0007seconds\u0018\u0003 \u0001(\u0005:\u00010\u0012\u0016\n\nutc_offset\u0018\u0004 \u0001(\u0005B\u0002\u0018\u0001\"T\n\u0007Date_PB\u0012\u000f\n\u0004year\u0018\u0001 \u0001(\u0005:\u00010\u0012\u0010\n",
						"\u0005month\u0018\u0002 \u0001(\u0005:\u00010\u0012\u000e\n\u0003day\u0018\u0003 \u0001(\u0005:\u00010\u0012\u0016\n\u0004time\u0018\u0004 \u0001(\u000b2\b.Time_PB*K\n\u0013ClientDeviceType_PB\u0012\u000b\n\u0007ANDROID\u0010\u0000\u0012\u0007\n\u0003IOS\u0010\u0001\u0012\u0011\n\rWINDOWS_PHONE\u0010\u0002\u0012\u000b\n\u0007BROWSER\u0010\u0003*\u0087\u0001\n\u0010DayOfWeekType_PB\u0012\u0017\n\u0013DAY_OF_WEEK_NOT_SET\u0010\u0000\u0012\n\n\u0006SUNDAY\u0010\u0001\u0012\n\n\u0006MONDAY\u0010\u0002\u0012\u000b\n\u0007TUESDAY\u0010\u0003\u0012\r\n\tWEDNESDAY\u0010\u0004\u0012\f\n\bTHURSDAY\u0010\u0005\u0012\n\n\u0006FRIDAY\u0010\u0006\u0012\f\n\bSATURDAY\u0010\u0007B\u001f\n\u001dedu.umich.imlc.protocolbuffer"};

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                descriptor = root;
                internal_static_StackTraceElement_PB_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
                internal_static_StackTraceElement_PB_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_StackTraceElement_PB_descriptor, new String[] { "ClassName", "MethodName", "FileName", "LineNumber", });
                internal_static_Exception_PB_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
                internal_static_Exception_PB_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Exception_PB_descriptor, new String[] { "StackTraceElement", "ExceptionType", "Message", "Cause", });
                internal_static_Time_PB_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
                internal_static_Time_PB_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Time_PB_descriptor, new String[] { "Hours", "Minutes", "Seconds", "UtcOffset", });
                internal_static_Date_PB_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
                internal_static_Date_PB_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Date_PB_descriptor, new String[] { "Year", "Month", "Day", "Time", });
                return null;
            }
        };

        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {}, assigner);
    }

    private static Descriptors.Descriptor internal_static_StackTraceElement_PB_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_StackTraceElement_PB_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Exception_PB_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Exception_PB_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Time_PB_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Time_PB_fieldAccessorTable;
    private static Descriptors.Descriptor internal_static_Date_PB_descriptor;
    private static GeneratedMessage.FieldAccessorTable internal_static_Date_PB_fieldAccessorTable;

    private IMLCProtocolBuffer() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class StackTraceElement_PB extends GeneratedMessage implements StackTraceElement_PBOrBuilder
    {
        private StackTraceElement_PB(GeneratedMessage.Builder<?> builder) { super(builder); this.unknownFields = builder.getUnknownFields();
        }
        private StackTraceElement_PB(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final StackTraceElement_PB defaultInstance = new StackTraceElement_PB(true);

        static {
            defaultInstance.initFields();
        }

        public static StackTraceElement_PB getDefaultInstance() {
            return defaultInstance;
        }

        public StackTraceElement_PB getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        private StackTraceElement_PB(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10:
                            this.bitField0_ |= 1;
                            this.className_ = input.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.methodName_ = input.readBytes();
                            break;
                        case 26:
                            this.bitField0_ |= 4;
                            this.fileName_ = input.readBytes();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.lineNumber_ = input.readInt32();
                    }
                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e
                        .getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return IMLCProtocolBuffer.internal_static_StackTraceElement_PB_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
        {
            return IMLCProtocolBuffer.internal_static_StackTraceElement_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(StackTraceElement_PB.class, Builder.class);
        }

        public static Parser<StackTraceElement_PB> PARSER = new AbstractParser<StackTraceElement_PB>() {
            public IMLCProtocolBuffer.StackTraceElement_PB parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                return new IMLCProtocolBuffer.StackTraceElement_PB(input, extensionRegistry);
            }
        };

        public Parser<StackTraceElement_PB> getParserForType() {
            return PARSER;
        }

        private int bitField0_;
        public static final int CLASS_NAME_FIELD_NUMBER = 1;
        private Object className_;

        public boolean hasClassName() { return (this.bitField0_ & 0x1) == 1; }

        public String getClassName() {
            Object ref = this.className_;
            if ((ref instanceof String)) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.className_ = s;
            }
            return s;
        }

        public ByteString getClassNameBytes()
        {
            Object ref = this.className_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);

                this.className_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public static final int METHOD_NAME_FIELD_NUMBER = 2;
        private Object methodName_;

        public boolean hasMethodName() { return (this.bitField0_ & 0x2) == 2; }

        public String getMethodName() {
            Object ref = this.methodName_;
            if ((ref instanceof String)) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.methodName_ = s;
            }
            return s;
        }

        public ByteString getMethodNameBytes()
        {
            Object ref = this.methodName_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);

                this.methodName_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public static final int FILE_NAME_FIELD_NUMBER = 3;
        private Object fileName_;

        public boolean hasFileName() { return (this.bitField0_ & 0x4) == 4; }

        public String getFileName() {
            Object ref = this.fileName_;
            if ((ref instanceof String)) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.fileName_ = s;
            }
            return s;
        }

        public ByteString getFileNameBytes()
        {
            Object ref = this.fileName_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);

                this.fileName_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public static final int LINE_NUMBER_FIELD_NUMBER = 4;
        private int lineNumber_;

        public boolean hasLineNumber() { return (this.bitField0_ & 0x8) == 8; }

        public int getLineNumber()
        {
            return this.lineNumber_;
        }

        private void initFields() {
            this.className_ = "";
            this.methodName_ = "";
            this.fileName_ = "";
            this.lineNumber_ = 0;
        }
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() { byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeBytes(1, getClassNameBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeBytes(2, getMethodNameBytes());
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeBytes(3, getFileNameBytes());
            }
            if ((this.bitField0_ & 0x8) == 8) {
                output.writeInt32(4, this.lineNumber_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() { int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeBytesSize(1, getClassNameBytes());
            }

            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getMethodNameBytes());
            }

            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getFileNameBytes());
            }

            if ((this.bitField0_ & 0x8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.lineNumber_);
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size; }

        private static final long serialVersionUID = 0L;
        protected Object writeReplace() throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static StackTraceElement_PB parseFrom(ByteString data) throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static StackTraceElement_PB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static StackTraceElement_PB parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static StackTraceElement_PB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static StackTraceElement_PB parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static StackTraceElement_PB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static StackTraceElement_PB parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static StackTraceElement_PB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static StackTraceElement_PB parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static StackTraceElement_PB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); } 
        public Builder newBuilderForType() { return newBuilder(); } 
        public static Builder newBuilder(StackTraceElement_PB prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements IMLCProtocolBuffer.StackTraceElement_PBOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return IMLCProtocolBuffer.internal_static_StackTraceElement_PB_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return IMLCProtocolBuffer.internal_static_StackTraceElement_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(IMLCProtocolBuffer.StackTraceElement_PB.class, Builder.class);
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (StackTraceElement_PB.alwaysUseFieldBuilders);
            }

            private static Builder create()
            {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.className_ = "";
                this.bitField0_ &= -2;
                this.methodName_ = "";
                this.bitField0_ &= -3;
                this.fileName_ = "";
                this.bitField0_ &= -5;
                this.lineNumber_ = 0;
                this.bitField0_ &= -9;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return IMLCProtocolBuffer.internal_static_StackTraceElement_PB_descriptor;
            }

            public IMLCProtocolBuffer.StackTraceElement_PB getDefaultInstanceForType() {
                return IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance();
            }

            public IMLCProtocolBuffer.StackTraceElement_PB build() {
                IMLCProtocolBuffer.StackTraceElement_PB result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public IMLCProtocolBuffer.StackTraceElement_PB buildPartial() {
                IMLCProtocolBuffer.StackTraceElement_PB result = new IMLCProtocolBuffer.StackTraceElement_PB(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.className_ = this.className_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.methodName_ = this.methodName_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.fileName_ = this.fileName_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.lineNumber_ = this.lineNumber_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof IMLCProtocolBuffer.StackTraceElement_PB))
                    return mergeFrom((IMLCProtocolBuffer.StackTraceElement_PB)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(IMLCProtocolBuffer.StackTraceElement_PB other) {
                if (other == IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance()) return this;
                if (other.hasClassName()) {
                    this.bitField0_ |= 1;
                    this.className_ = other.className_;
                    onChanged();
                }
                if (other.hasMethodName()) {
                    this.bitField0_ |= 2;
                    this.methodName_ = other.methodName_;
                    onChanged();
                }
                if (other.hasFileName()) {
                    this.bitField0_ |= 4;
                    this.fileName_ = other.fileName_;
                    onChanged();
                }
                if (other.hasLineNumber()) {
                    setLineNumber(other.getLineNumber());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
            {
                IMLCProtocolBuffer.StackTraceElement_PB parsedMessage = null;
                try {
                    parsedMessage = IMLCProtocolBuffer.StackTraceElement_PB.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (IMLCProtocolBuffer.StackTraceElement_PB)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private Object className_ = "";

            public boolean hasClassName() { return (this.bitField0_ & 0x1) == 1; }

            public String getClassName() {
                Object ref = this.className_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.className_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getClassNameBytes() {
                Object ref = this.className_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);

                    this.className_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setClassName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 1;
                this.className_ = value;
                onChanged();
                return this;
            }
            public Builder clearClassName() {
                this.bitField0_ &= -2;
                this.className_ = IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance().getClassName();
                onChanged();
                return this;
            }
            public Builder setClassNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 1;
                this.className_ = value;
                onChanged();
                return this;
            }

            private Object methodName_ = "";

            public boolean hasMethodName() { return (this.bitField0_ & 0x2) == 2; }

            public String getMethodName() {
                Object ref = this.methodName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.methodName_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getMethodNameBytes() {
                Object ref = this.methodName_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);

                    this.methodName_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setMethodName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 2;
                this.methodName_ = value;
                onChanged();
                return this;
            }
            public Builder clearMethodName() {
                this.bitField0_ &= -3;
                this.methodName_ = IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance().getMethodName();
                onChanged();
                return this;
            }
            public Builder setMethodNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 2;
                this.methodName_ = value;
                onChanged();
                return this;
            }

            private Object fileName_ = "";

            public boolean hasFileName() { return (this.bitField0_ & 0x4) == 4; }

            public String getFileName() {
                Object ref = this.fileName_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.fileName_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getFileNameBytes() {
                Object ref = this.fileName_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);

                    this.fileName_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setFileName(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 4;
                this.fileName_ = value;
                onChanged();
                return this;
            }
            public Builder clearFileName() {
                this.bitField0_ &= -5;
                this.fileName_ = IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance().getFileName();
                onChanged();
                return this;
            }
            public Builder setFileNameBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 4;
                this.fileName_ = value;
                onChanged();
                return this;
            }

            private int lineNumber_ ;

            public boolean hasLineNumber() { return (this.bitField0_ & 0x8) == 8; }

            public int getLineNumber()
            {
                return this.lineNumber_;
            }

            public Builder setLineNumber(int value) {
                this.bitField0_ |= 8;
                this.lineNumber_ = value;
                onChanged();
                return this;
            }
            public Builder clearLineNumber() {
                this.bitField0_ &= -9;
                this.lineNumber_ = 0;
                onChanged();
                return this;
            }
        }
    }

    public static abstract interface StackTraceElement_PBOrBuilder extends MessageOrBuilder
    {
        public abstract boolean hasClassName();

        public abstract String getClassName();

        public abstract ByteString getClassNameBytes();

        public abstract boolean hasMethodName();

        public abstract String getMethodName();

        public abstract ByteString getMethodNameBytes();

        public abstract boolean hasFileName();

        public abstract String getFileName();

        public abstract ByteString getFileNameBytes();

        public abstract boolean hasLineNumber();

        public abstract int getLineNumber();
    }

    public static final class Exception_PB extends GeneratedMessage implements Exception_PBOrBuilder
    {
        private Exception_PB(GeneratedMessage.Builder<?> builder) { super(builder); this.unknownFields = builder.getUnknownFields();
        }
        private Exception_PB(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final Exception_PB defaultInstance = new Exception_PB(true);

        static {
            defaultInstance.initFields();
        }

        public static Exception_PB getDefaultInstance() {
            return defaultInstance;
        }

        public Exception_PB getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        private Exception_PB(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 0x1) != 1) {
                                this.stackTraceElement_ = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            this.stackTraceElement_.add(input.readMessage(IMLCProtocolBuffer.StackTraceElement_PB.PARSER, extensionRegistry));
                            break;
                        case 18:
                            this.bitField0_ |= 1;
                            this.exceptionType_ = input.readBytes();
                            break;
                        case 26:
                            this.bitField0_ |= 2;
                            this.message_ = input.readBytes();
                            break;
                        case 34:
                            Builder subBuilder = null;
                            if ((this.bitField0_ & 0x4) == 4) {
                                subBuilder = this.cause_.toBuilder();
                            }
                            this.cause_ = input.readMessage(PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.cause_);
                                this.cause_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 4;
                    }
                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e
                        .getMessage()).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 0x1) == 1) {
                    this.stackTraceElement_ = Collections.unmodifiableList(this.stackTraceElement_);
                }

                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return IMLCProtocolBuffer.internal_static_Exception_PB_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
        {
            return IMLCProtocolBuffer.internal_static_Exception_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(Exception_PB.class, Builder.class);
        }

        public static Parser<Exception_PB> PARSER = new AbstractParser<Exception_PB>() {
            public IMLCProtocolBuffer.Exception_PB parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new IMLCProtocolBuffer.Exception_PB(input, extensionRegistry);
            }
        };

        public Parser<Exception_PB> getParserForType() { return PARSER; }

        public static final int STACK_TRACE_ELEMENT_FIELD_NUMBER = 1;
        private List<StackTraceElement_PB> stackTraceElement_;

        public List<StackTraceElement_PB> getStackTraceElementList() { return this.stackTraceElement_; }

        public List<? extends IMLCProtocolBuffer.StackTraceElement_PBOrBuilder> getStackTraceElementOrBuilderList()
        {
            return this.stackTraceElement_;
        }

        public int getStackTraceElementCount() {
            return this.stackTraceElement_.size();
        }
        public IMLCProtocolBuffer.StackTraceElement_PB getStackTraceElement(int index) {
            return this.stackTraceElement_.get(index);
        }
        public IMLCProtocolBuffer.StackTraceElement_PBOrBuilder getStackTraceElementOrBuilder(int index) {
            return this.stackTraceElement_.get(index);
        }

        private int bitField0_;
        public static final int EXCEPTION_TYPE_FIELD_NUMBER = 2;
        private Object exceptionType_;

        public boolean hasExceptionType() { return (this.bitField0_ & 0x1) == 1; }

        public String getExceptionType() {
            Object ref = this.exceptionType_;
            if ((ref instanceof String)) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.exceptionType_ = s;
            }
            return s;
        }

        public ByteString getExceptionTypeBytes()
        {
            Object ref = this.exceptionType_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);

                this.exceptionType_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public static final int MESSAGE_FIELD_NUMBER = 3;
        private Object message_;

        public boolean hasMessage() { return (this.bitField0_ & 0x2) == 2; }

        public String getMessage() {
            Object ref = this.message_;
            if ((ref instanceof String)) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.message_ = s;
            }
            return s;
        }

        public ByteString getMessageBytes()
        {
            Object ref = this.message_;
            if ((ref instanceof String)) {
                ByteString b = ByteString.copyFromUtf8((String)ref);

                this.message_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public static final int CAUSE_FIELD_NUMBER = 4;
        private Exception_PB cause_;

        public boolean hasCause() { return (this.bitField0_ & 0x4) == 4; }

        public IMLCProtocolBuffer.Exception_PB getCause()
        {
            return this.cause_;
        }

        public IMLCProtocolBuffer.Exception_PBOrBuilder getCauseOrBuilder() {
            return this.cause_;
        }

        private void initFields() {
            this.stackTraceElement_ = Collections.emptyList();
            this.exceptionType_ = "";
            this.message_ = "";
            this.cause_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance();
        }
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() { byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            for (int i = 0; i < this.stackTraceElement_.size(); i++) {
                output.writeMessage(1, this.stackTraceElement_.get(i));
            }
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeBytes(2, getExceptionTypeBytes());
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeBytes(3, getMessageBytes());
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeMessage(4, this.cause_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() { int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < this.stackTraceElement_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, this.stackTraceElement_.get(i));
            }

            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeBytesSize(2, getExceptionTypeBytes());
            }

            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeBytesSize(3, getMessageBytes());
            }

            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeMessageSize(4, this.cause_);
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size; }

        private static final long serialVersionUID = 0L;
        protected Object writeReplace() throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static Exception_PB parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Exception_PB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Exception_PB parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Exception_PB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Exception_PB parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Exception_PB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Exception_PB parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Exception_PB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Exception_PB parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static Exception_PB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); } 
        public Builder newBuilderForType() { return newBuilder(); } 
        public static Builder newBuilder(Exception_PB prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements IMLCProtocolBuffer.Exception_PBOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return IMLCProtocolBuffer.internal_static_Exception_PB_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return IMLCProtocolBuffer.internal_static_Exception_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(IMLCProtocolBuffer.Exception_PB.class, Builder.class);
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (Exception_PB.alwaysUseFieldBuilders) {
                    getStackTraceElementFieldBuilder();
                    getCauseFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                if (this.stackTraceElementBuilder_ == null) {
                    this.stackTraceElement_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.stackTraceElementBuilder_.clear();
                }
                this.exceptionType_ = "";
                this.bitField0_ &= -3;
                this.message_ = "";
                this.bitField0_ &= -5;
                if (this.causeBuilder_ == null) {
                    this.cause_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance();
                } else {
                    this.causeBuilder_.clear();
                }
                this.bitField0_ &= -9;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return IMLCProtocolBuffer.internal_static_Exception_PB_descriptor;
            }

            public IMLCProtocolBuffer.Exception_PB getDefaultInstanceForType() {
                return IMLCProtocolBuffer.Exception_PB.getDefaultInstance();
            }

            public IMLCProtocolBuffer.Exception_PB build() {
                IMLCProtocolBuffer.Exception_PB result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public IMLCProtocolBuffer.Exception_PB buildPartial() {
                IMLCProtocolBuffer.Exception_PB result = new IMLCProtocolBuffer.Exception_PB(this);
                int from_bitField0_ = this.bitField0_;int to_bitField0_ = 0;
                if (this.stackTraceElementBuilder_ == null) {
                    if ((this.bitField0_ & 0x1) == 1) {
                        this.stackTraceElement_ = Collections.unmodifiableList(this.stackTraceElement_);
                        this.bitField0_ &= -2;
                    }
                    result.stackTraceElement_ = this.stackTraceElement_;
                } else {
                    result.stackTraceElement_ = this.stackTraceElementBuilder_.build();
                }
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 1;
                }
                result.exceptionType_ = this.exceptionType_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 2;
                }
                result.message_ = this.message_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 4;
                }
                if (this.causeBuilder_ == null) {
                    result.cause_ = this.cause_;
                } else {
                    result.cause_ = this.causeBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof IMLCProtocolBuffer.Exception_PB))
                    return mergeFrom((IMLCProtocolBuffer.Exception_PB)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(IMLCProtocolBuffer.Exception_PB other) {
                if (other == IMLCProtocolBuffer.Exception_PB.getDefaultInstance()) return this;
                if (this.stackTraceElementBuilder_ == null) {
                    if (!other.stackTraceElement_.isEmpty()) {
                        if (this.stackTraceElement_.isEmpty()) {
                            this.stackTraceElement_ = other.stackTraceElement_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureStackTraceElementIsMutable();
                            this.stackTraceElement_.addAll(other.stackTraceElement_);
                        }
                        onChanged();
                    }
                } else if (!other.stackTraceElement_.isEmpty()) {
                    if (this.stackTraceElementBuilder_.isEmpty()) {
                        this.stackTraceElementBuilder_.dispose();
                        this.stackTraceElementBuilder_ = null;
                        this.stackTraceElement_ = other.stackTraceElement_;
                        this.bitField0_ &= -2;
                        this.stackTraceElementBuilder_ = (IMLCProtocolBuffer.Exception_PB.alwaysUseFieldBuilders ? getStackTraceElementFieldBuilder() : null);
                    } else {
                        this.stackTraceElementBuilder_.addAllMessages(other.stackTraceElement_);
                    }
                }
                if (other.hasExceptionType()) {
                    this.bitField0_ |= 2;
                    this.exceptionType_ = other.exceptionType_;
                    onChanged();
                }
                if (other.hasMessage()) {
                    this.bitField0_ |= 4;
                    this.message_ = other.message_;
                    onChanged();
                }
                if (other.hasCause()) {
                    mergeCause(other.getCause());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
            {
                IMLCProtocolBuffer.Exception_PB parsedMessage = null;
                try {
                    parsedMessage = IMLCProtocolBuffer.Exception_PB.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (IMLCProtocolBuffer.Exception_PB)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private List<IMLCProtocolBuffer.StackTraceElement_PB> stackTraceElement_ = Collections.emptyList();

            private RepeatedFieldBuilder<IMLCProtocolBuffer.StackTraceElement_PB, IMLCProtocolBuffer.StackTraceElement_PB.Builder, IMLCProtocolBuffer.StackTraceElement_PBOrBuilder> stackTraceElementBuilder_;

            private void ensureStackTraceElementIsMutable()
            {
                if ((this.bitField0_ & 0x1) != 1) {
                    this.stackTraceElement_ = new ArrayList<>(this.stackTraceElement_);
                    this.bitField0_ |= 1;
                }
            }

            public List<IMLCProtocolBuffer.StackTraceElement_PB> getStackTraceElementList()
            {
                if (this.stackTraceElementBuilder_ == null) {
                    return Collections.unmodifiableList(this.stackTraceElement_);
                }
                return this.stackTraceElementBuilder_.getMessageList();
            }

            public int getStackTraceElementCount() {
                if (this.stackTraceElementBuilder_ == null) {
                    return this.stackTraceElement_.size();
                }
                return this.stackTraceElementBuilder_.getCount();
            }

            public IMLCProtocolBuffer.StackTraceElement_PB getStackTraceElement(int index) {
                if (this.stackTraceElementBuilder_ == null) {
                    return this.stackTraceElement_.get(index);
                }
                return this.stackTraceElementBuilder_.getMessage(index);
            }

            public Builder setStackTraceElement(int index, IMLCProtocolBuffer.StackTraceElement_PB value) {
                if (this.stackTraceElementBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.set(index, value);
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.setMessage(index, value);
                }
                return this;
            }
            public Builder setStackTraceElement(int index, IMLCProtocolBuffer.StackTraceElement_PB.Builder builderForValue) {
                if (this.stackTraceElementBuilder_ == null) {
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }
            public Builder addStackTraceElement(IMLCProtocolBuffer.StackTraceElement_PB value) {
                if (this.stackTraceElementBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.add(value);
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.addMessage(value);
                }
                return this;
            }
            public Builder addStackTraceElement(int index, IMLCProtocolBuffer.StackTraceElement_PB value) {
                if (this.stackTraceElementBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.add(index, value);
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.addMessage(index, value);
                }
                return this;
            }
            public Builder addStackTraceElement(IMLCProtocolBuffer.StackTraceElement_PB.Builder builderForValue) {
                if (this.stackTraceElementBuilder_ == null) {
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }
            public Builder addStackTraceElement(int index, IMLCProtocolBuffer.StackTraceElement_PB.Builder builderForValue) {
                if (this.stackTraceElementBuilder_ == null) {
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }
            public Builder addAllStackTraceElement(Iterable<? extends IMLCProtocolBuffer.StackTraceElement_PB> values) {
                if (this.stackTraceElementBuilder_ == null) {
                    ensureStackTraceElementIsMutable();
                    GeneratedMessage.Builder.addAll(values, this.stackTraceElement_);
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.addAllMessages(values);
                }return this;
            }
            public Builder clearStackTraceElement() {
                if (this.stackTraceElementBuilder_ == null) {
                    this.stackTraceElement_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.clear();
                }return this;
            }
            public Builder removeStackTraceElement(int index) {
                if (this.stackTraceElementBuilder_ == null) {
                    ensureStackTraceElementIsMutable();
                    this.stackTraceElement_.remove(index);
                    onChanged();
                } else {
                    this.stackTraceElementBuilder_.remove(index);
                }return this;
            }
            public IMLCProtocolBuffer.StackTraceElement_PB.Builder getStackTraceElementBuilder(int index) {
                return (IMLCProtocolBuffer.StackTraceElement_PB.Builder)getStackTraceElementFieldBuilder().getBuilder(index);
            }

            public IMLCProtocolBuffer.StackTraceElement_PBOrBuilder getStackTraceElementOrBuilder(int index)
            {
                if (this.stackTraceElementBuilder_ == null) {
                    return this.stackTraceElement_.get(index);
                }
                return this.stackTraceElementBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends IMLCProtocolBuffer.StackTraceElement_PBOrBuilder> getStackTraceElementOrBuilderList()
            {
                if (this.stackTraceElementBuilder_ != null) {
                    return this.stackTraceElementBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.stackTraceElement_);
            }

            public IMLCProtocolBuffer.StackTraceElement_PB.Builder addStackTraceElementBuilder() {
                return (IMLCProtocolBuffer.StackTraceElement_PB.Builder)getStackTraceElementFieldBuilder().addBuilder(IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance());
            }

            public IMLCProtocolBuffer.StackTraceElement_PB.Builder addStackTraceElementBuilder(int index) {
                return (IMLCProtocolBuffer.StackTraceElement_PB.Builder)getStackTraceElementFieldBuilder().addBuilder(index, IMLCProtocolBuffer.StackTraceElement_PB.getDefaultInstance());
            }

            public List<IMLCProtocolBuffer.StackTraceElement_PB.Builder> getStackTraceElementBuilderList()
            {
                return getStackTraceElementFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilder<IMLCProtocolBuffer.StackTraceElement_PB, IMLCProtocolBuffer.StackTraceElement_PB.Builder, IMLCProtocolBuffer.StackTraceElement_PBOrBuilder> getStackTraceElementFieldBuilder()
            {
                if (this.stackTraceElementBuilder_ == null) {
                    this.stackTraceElementBuilder_ = new RepeatedFieldBuilder<>(this.stackTraceElement_, (this.bitField0_ & 0x1) == 1, getParentForChildren(), isClean());

                    this.stackTraceElement_ = null;
                }
                return this.stackTraceElementBuilder_;
            }

            private Object exceptionType_ = "";

            public boolean hasExceptionType() { return (this.bitField0_ & 0x2) == 2; }

            public String getExceptionType() {
                Object ref = this.exceptionType_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.exceptionType_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getExceptionTypeBytes() {
                Object ref = this.exceptionType_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);

                    this.exceptionType_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setExceptionType(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 2;
                this.exceptionType_ = value;
                onChanged();
                return this;
            }
            public Builder clearExceptionType() {
                this.bitField0_ &= -3;
                this.exceptionType_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance().getExceptionType();
                onChanged();
                return this;
            }
            public Builder setExceptionTypeBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 2;
                this.exceptionType_ = value;
                onChanged();
                return this;
            }

            private Object message_ = "";

            public boolean hasMessage() { return (this.bitField0_ & 0x4) == 4; }

            public String getMessage() {
                Object ref = this.message_;
                if (!(ref instanceof String)) {
                    String s = ((ByteString)ref).toStringUtf8();
                    this.message_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getMessageBytes() {
                Object ref = this.message_;
                if ((ref instanceof String)) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);

                    this.message_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public Builder setMessage(String value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 4;
                this.message_ = value;
                onChanged();
                return this;
            }
            public Builder clearMessage() {
                this.bitField0_ &= -5;
                this.message_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance().getMessage();
                onChanged();
                return this;
            }
            public Builder setMessageBytes(ByteString value) {
                if (value == null)
                    throw new NullPointerException();
                this.bitField0_ |= 4;
                this.message_ = value;
                onChanged();
                return this;
            }

            private IMLCProtocolBuffer.Exception_PB cause_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance();

            private SingleFieldBuilder<IMLCProtocolBuffer.Exception_PB, IMLCProtocolBuffer.Exception_PB.Builder, IMLCProtocolBuffer.Exception_PBOrBuilder> causeBuilder_;

            public boolean hasCause()
            {
                return (this.bitField0_ & 0x8) == 8;
            }

            public IMLCProtocolBuffer.Exception_PB getCause() {
                if (this.causeBuilder_ == null) {
                    return this.cause_;
                }
                return this.causeBuilder_.getMessage();
            }

            public Builder setCause(IMLCProtocolBuffer.Exception_PB value) {
                if (this.causeBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.cause_ = value;
                    onChanged();
                } else {
                    this.causeBuilder_.setMessage(value);
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder setCause(IMLCProtocolBuffer.Exception_PB.Builder builderForValue) {
                if (this.causeBuilder_ == null) {
                    this.cause_ = builderForValue.build();
                    onChanged();
                } else {
                    this.causeBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder mergeCause(IMLCProtocolBuffer.Exception_PB value) {
                if (this.causeBuilder_ == null) {
                    if (((this.bitField0_ & 0x8) == 8) && (this.cause_ != IMLCProtocolBuffer.Exception_PB.getDefaultInstance()))
                    {
                        this.cause_ = IMLCProtocolBuffer.Exception_PB.newBuilder(this.cause_).mergeFrom(value).buildPartial();
                    }
                    else
                    {
                        this.cause_ = value;
                    }
                    onChanged();
                } else {
                    this.causeBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder clearCause() {
                if (this.causeBuilder_ == null) {
                    this.cause_ = IMLCProtocolBuffer.Exception_PB.getDefaultInstance();
                    onChanged();
                } else {
                    this.causeBuilder_.clear();
                }
                this.bitField0_ &= -9;
                return this;
            }
            public IMLCProtocolBuffer.Exception_PB.Builder getCauseBuilder() {
                this.bitField0_ |= 8;
                onChanged();
                return (IMLCProtocolBuffer.Exception_PB.Builder)getCauseFieldBuilder().getBuilder();
            }

            public IMLCProtocolBuffer.Exception_PBOrBuilder getCauseOrBuilder()
            {
                if (this.causeBuilder_ != null) {
                    return this.causeBuilder_.getMessageOrBuilder();
                }
                return this.cause_;
            }

            private SingleFieldBuilder<IMLCProtocolBuffer.Exception_PB, IMLCProtocolBuffer.Exception_PB.Builder, IMLCProtocolBuffer.Exception_PBOrBuilder> getCauseFieldBuilder()
            {
                if (this.causeBuilder_ == null) {
                    this.causeBuilder_ = new SingleFieldBuilder<>(this.cause_, getParentForChildren(), isClean());

                    this.cause_ = null;
                }
                return this.causeBuilder_;
            }
        }
    }

    public static abstract interface Exception_PBOrBuilder extends MessageOrBuilder
    {
        public abstract List<IMLCProtocolBuffer.StackTraceElement_PB> getStackTraceElementList();

        public abstract IMLCProtocolBuffer.StackTraceElement_PB getStackTraceElement(int paramInt);

        public abstract int getStackTraceElementCount();

        public abstract List<? extends IMLCProtocolBuffer.StackTraceElement_PBOrBuilder> getStackTraceElementOrBuilderList();

        public abstract IMLCProtocolBuffer.StackTraceElement_PBOrBuilder getStackTraceElementOrBuilder(int paramInt);

        public abstract boolean hasExceptionType();

        public abstract String getExceptionType();

        public abstract ByteString getExceptionTypeBytes();

        public abstract boolean hasMessage();

        public abstract String getMessage();

        public abstract ByteString getMessageBytes();

        public abstract boolean hasCause();

        public abstract IMLCProtocolBuffer.Exception_PB getCause();

        public abstract IMLCProtocolBuffer.Exception_PBOrBuilder getCauseOrBuilder();
    }

    public static final class Time_PB extends GeneratedMessage
            implements Time_PBOrBuilder
    {
        private Time_PB(GeneratedMessage.Builder<?> builder)
        {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private Time_PB(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final Time_PB defaultInstance = new Time_PB(true);

        static {
            defaultInstance.initFields();
        }

        public static Time_PB getDefaultInstance() {
            return defaultInstance;
        }

        public Time_PB getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        private Time_PB(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.hours_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.minutes_ = input.readInt32();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.seconds_ = input.readInt32();
                            break;
                        case 32:
                            this.bitField0_ |= 8;
                            this.utcOffset_ = input.readInt32();
                    }
                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e
                        .getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return IMLCProtocolBuffer.internal_static_Time_PB_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
        {
            return IMLCProtocolBuffer.internal_static_Time_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(Time_PB.class, Builder.class);
        }

        public static Parser<Time_PB> PARSER = new AbstractParser<Time_PB>() {
            public IMLCProtocolBuffer.Time_PB parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new IMLCProtocolBuffer.Time_PB(input, extensionRegistry);
            }
        };

        public Parser<Time_PB> getParserForType() { return PARSER; }

        private int bitField0_;
        public static final int HOURS_FIELD_NUMBER = 1;
        private int hours_;

        public boolean hasHours() { return (this.bitField0_ & 0x1) == 1; }

        public int getHours()
        {
            return this.hours_;
        }

        public static final int MINUTES_FIELD_NUMBER = 2;
        private int minutes_;

        public boolean hasMinutes() { return (this.bitField0_ & 0x2) == 2; }

        public int getMinutes()
        {
            return this.minutes_;
        }

        public static final int SECONDS_FIELD_NUMBER = 3;
        private int seconds_;

        public boolean hasSeconds() { return (this.bitField0_ & 0x4) == 4; }

        public int getSeconds()
        {
            return this.seconds_;
        }

        public static final int UTC_OFFSET_FIELD_NUMBER = 4;
        private int utcOffset_;

        /** @deprecated */
        public boolean hasUtcOffset()
        {
            return (this.bitField0_ & 0x8) == 8;
        }

        /** @deprecated */
        public int getUtcOffset()
        {
            return this.utcOffset_;
        }

        private void initFields() {
            this.hours_ = 0;
            this.minutes_ = 0;
            this.seconds_ = 0;
            this.utcOffset_ = 0;
        }
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() { byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeInt32(1, this.hours_);
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeInt32(2, this.minutes_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeInt32(3, this.seconds_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                output.writeInt32(4, this.utcOffset_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() { int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeInt32Size(1, this.hours_);
            }

            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.minutes_);
            }

            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.seconds_);
            }

            if ((this.bitField0_ & 0x8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.utcOffset_);
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size; }

        private static final long serialVersionUID = 0L;
        protected Object writeReplace() throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static Time_PB parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Time_PB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Time_PB parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Time_PB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Time_PB parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Time_PB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Time_PB parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Time_PB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Time_PB parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static Time_PB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); } 
        public Builder newBuilderForType() { return newBuilder(); } 
        public static Builder newBuilder(Time_PB prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements IMLCProtocolBuffer.Time_PBOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return IMLCProtocolBuffer.internal_static_Time_PB_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return IMLCProtocolBuffer.internal_static_Time_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(IMLCProtocolBuffer.Time_PB.class, Builder.class);
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (Time_PB.alwaysUseFieldBuilders);
            }

            private static Builder create()
            {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.hours_ = 0;
                this.bitField0_ &= -2;
                this.minutes_ = 0;
                this.bitField0_ &= -3;
                this.seconds_ = 0;
                this.bitField0_ &= -5;
                this.utcOffset_ = 0;
                this.bitField0_ &= -9;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return IMLCProtocolBuffer.internal_static_Time_PB_descriptor;
            }

            public IMLCProtocolBuffer.Time_PB getDefaultInstanceForType() {
                return IMLCProtocolBuffer.Time_PB.getDefaultInstance();
            }

            public IMLCProtocolBuffer.Time_PB build() {
                IMLCProtocolBuffer.Time_PB result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public IMLCProtocolBuffer.Time_PB buildPartial() {
                IMLCProtocolBuffer.Time_PB result = new IMLCProtocolBuffer.Time_PB(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.hours_ = this.hours_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.minutes_ = this.minutes_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.seconds_ = this.seconds_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.utcOffset_ = this.utcOffset_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof IMLCProtocolBuffer.Time_PB))
                    return mergeFrom((IMLCProtocolBuffer.Time_PB)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(IMLCProtocolBuffer.Time_PB other) {
                if (other == IMLCProtocolBuffer.Time_PB.getDefaultInstance()) return this;
                if (other.hasHours()) {
                    setHours(other.getHours());
                }
                if (other.hasMinutes()) {
                    setMinutes(other.getMinutes());
                }
                if (other.hasSeconds()) {
                    setSeconds(other.getSeconds());
                }
                if (other.hasUtcOffset()) {
                    setUtcOffset(other.getUtcOffset());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
            {
                IMLCProtocolBuffer.Time_PB parsedMessage = null;
                try {
                    parsedMessage = IMLCProtocolBuffer.Time_PB.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (IMLCProtocolBuffer.Time_PB)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private int hours_ ;

            public boolean hasHours() { return (this.bitField0_ & 0x1) == 1; }

            public int getHours()
            {
                return this.hours_;
            }

            public Builder setHours(int value) {
                this.bitField0_ |= 1;
                this.hours_ = value;
                onChanged();
                return this;
            }
            public Builder clearHours() {
                this.bitField0_ &= -2;
                this.hours_ = 0;
                onChanged();
                return this;
            }

            private int minutes_ ;

            public boolean hasMinutes() { return (this.bitField0_ & 0x2) == 2; }

            public int getMinutes()
            {
                return this.minutes_;
            }

            public Builder setMinutes(int value) {
                this.bitField0_ |= 2;
                this.minutes_ = value;
                onChanged();
                return this;
            }
            public Builder clearMinutes() {
                this.bitField0_ &= -3;
                this.minutes_ = 0;
                onChanged();
                return this;
            }

            private int seconds_ ;

            public boolean hasSeconds() { return (this.bitField0_ & 0x4) == 4; }

            public int getSeconds()
            {
                return this.seconds_;
            }

            public Builder setSeconds(int value) {
                this.bitField0_ |= 4;
                this.seconds_ = value;
                onChanged();
                return this;
            }
            public Builder clearSeconds() {
                this.bitField0_ &= -5;
                this.seconds_ = 0;
                onChanged();
                return this;
            }

            private int utcOffset_ ;

            /** @deprecated */
            public boolean hasUtcOffset()
            {
                return (this.bitField0_ & 0x8) == 8;
            }

            /** @deprecated */
            public int getUtcOffset()
            {
                return this.utcOffset_;
            }

            /** @deprecated */
            public Builder setUtcOffset(int value) {
                this.bitField0_ |= 8;
                this.utcOffset_ = value;
                onChanged();
                return this;
            }
            /** @deprecated */
            public Builder clearUtcOffset() {
                this.bitField0_ &= -9;
                this.utcOffset_ = 0;
                onChanged();
                return this;
            }
        }
    }

    public static abstract interface Time_PBOrBuilder extends MessageOrBuilder
    {
        public abstract boolean hasHours();

        public abstract int getHours();

        public abstract boolean hasMinutes();

        public abstract int getMinutes();

        public abstract boolean hasSeconds();

        public abstract int getSeconds();

        /** @deprecated */
        public abstract boolean hasUtcOffset();

        /** @deprecated */
        public abstract int getUtcOffset();
    }

    public static final class Date_PB extends GeneratedMessage implements Date_PBOrBuilder
    {
        private Date_PB(GeneratedMessage.Builder<?> builder) { super(builder); this.unknownFields = builder.getUnknownFields();
        }
        private Date_PB(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private static final Date_PB defaultInstance = new Date_PB(true);

        static {
            defaultInstance.initFields();
        }

        public static Date_PB getDefaultInstance() {
            return defaultInstance;
        }

        public Date_PB getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        private Date_PB(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.year_ = input.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.month_ = input.readInt32();
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.day_ = input.readInt32();
                            break;
                        case 34:
                            IMLCProtocolBuffer.Time_PB.Builder subBuilder = null;
                            if ((this.bitField0_ & 0x8) == 8) {
                                subBuilder = this.time_.toBuilder();
                            }
                            this.time_ = input.readMessage(IMLCProtocolBuffer.Time_PB.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.time_);
                                this.time_ = subBuilder.buildPartial();
                            }
                            this.bitField0_ |= 8;
                    }
                }

            }
            catch (InvalidProtocolBufferException e)
            {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e
                        .getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return IMLCProtocolBuffer.internal_static_Date_PB_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
        {
            return IMLCProtocolBuffer.internal_static_Date_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(Date_PB.class, Builder.class);
        }

        public static Parser<Date_PB> PARSER = new AbstractParser<Date_PB>() {
            public IMLCProtocolBuffer.Date_PB parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new IMLCProtocolBuffer.Date_PB(input, extensionRegistry);
            }
        };

        public Parser<Date_PB> getParserForType() { return PARSER; }

        private int bitField0_;
        public static final int YEAR_FIELD_NUMBER = 1;
        private int year_;

        public boolean hasYear() { return (this.bitField0_ & 0x1) == 1; }

        public int getYear()
        {
            return this.year_;
        }

        public static final int MONTH_FIELD_NUMBER = 2;
        private int month_;

        public boolean hasMonth() { return (this.bitField0_ & 0x2) == 2; }

        public int getMonth()
        {
            return this.month_;
        }

        public static final int DAY_FIELD_NUMBER = 3;
        private int day_;

        public boolean hasDay() { return (this.bitField0_ & 0x4) == 4; }

        public int getDay()
        {
            return this.day_;
        }

        public static final int TIME_FIELD_NUMBER = 4;
        private IMLCProtocolBuffer.Time_PB time_;

        public boolean hasTime() { return (this.bitField0_ & 0x8) == 8; }

        public IMLCProtocolBuffer.Time_PB getTime()
        {
            return this.time_;
        }

        public IMLCProtocolBuffer.Time_PBOrBuilder getTimeOrBuilder()
        {
            return this.time_;
        }

        private void initFields() {
            this.year_ = 0;
            this.month_ = 0;
            this.day_ = 0;
            this.time_ = IMLCProtocolBuffer.Time_PB.getDefaultInstance();
        }
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() { byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) {
                output.writeInt32(1, this.year_);
            }
            if ((this.bitField0_ & 0x2) == 2) {
                output.writeInt32(2, this.month_);
            }
            if ((this.bitField0_ & 0x4) == 4) {
                output.writeInt32(3, this.day_);
            }
            if ((this.bitField0_ & 0x8) == 8) {
                output.writeMessage(4, this.time_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        public int getSerializedSize() { int size = this.memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0_ & 0x1) == 1) {
                size += CodedOutputStream.computeInt32Size(1, this.year_);
            }

            if ((this.bitField0_ & 0x2) == 2) {
                size += CodedOutputStream.computeInt32Size(2, this.month_);
            }

            if ((this.bitField0_ & 0x4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.day_);
            }

            if ((this.bitField0_ & 0x8) == 8) {
                size += CodedOutputStream.computeMessageSize(4, this.time_);
            }

            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size; }

        private static final long serialVersionUID = 0L;
        protected Object writeReplace() throws ObjectStreamException
        {
            return super.writeReplace();
        }

        public static Date_PB parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Date_PB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Date_PB parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Date_PB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Date_PB parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Date_PB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Date_PB parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Date_PB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Date_PB parseFrom(CodedInputStream input) throws IOException
        {
            return PARSER.parseFrom(input);
        }

        public static Date_PB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
        {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() { return Builder.create(); } 
        public Builder newBuilderForType() { return newBuilder(); } 
        public static Builder newBuilder(Date_PB prototype) {
            return newBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() { return newBuilder(this); }

        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements IMLCProtocolBuffer.Date_PBOrBuilder {
            public static final Descriptors.Descriptor getDescriptor() {
                return IMLCProtocolBuffer.internal_static_Date_PB_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return IMLCProtocolBuffer.internal_static_Date_PB_fieldAccessorTable.ensureFieldAccessorsInitialized(IMLCProtocolBuffer.Date_PB.class, Builder.class);
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (Date_PB.alwaysUseFieldBuilders)
                    getTimeFieldBuilder();
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.year_ = 0;
                this.bitField0_ &= -2;
                this.month_ = 0;
                this.bitField0_ &= -3;
                this.day_ = 0;
                this.bitField0_ &= -5;
                if (this.timeBuilder_ == null) {
                    this.time_ = IMLCProtocolBuffer.Time_PB.getDefaultInstance();
                } else {
                    this.timeBuilder_.clear();
                }
                this.bitField0_ &= -9;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return IMLCProtocolBuffer.internal_static_Date_PB_descriptor;
            }

            public IMLCProtocolBuffer.Date_PB getDefaultInstanceForType() {
                return IMLCProtocolBuffer.Date_PB.getDefaultInstance();
            }

            public IMLCProtocolBuffer.Date_PB build() {
                IMLCProtocolBuffer.Date_PB result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public IMLCProtocolBuffer.Date_PB buildPartial() {
                IMLCProtocolBuffer.Date_PB result = new IMLCProtocolBuffer.Date_PB(this);
                int from_bitField0_ = this.bitField0_;int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.year_ = this.year_;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.month_ = this.month_;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.day_ = this.day_;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                if (this.timeBuilder_ == null) {
                    result.time_ = this.time_;
                } else {
                    result.time_ = this.timeBuilder_.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if ((other instanceof IMLCProtocolBuffer.Date_PB))
                    return mergeFrom((IMLCProtocolBuffer.Date_PB)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(IMLCProtocolBuffer.Date_PB other) {
                if (other == IMLCProtocolBuffer.Date_PB.getDefaultInstance()) return this;
                if (other.hasYear()) {
                    setYear(other.getYear());
                }
                if (other.hasMonth()) {
                    setMonth(other.getMonth());
                }
                if (other.hasDay()) {
                    setDay(other.getDay());
                }
                if (other.hasTime()) {
                    mergeTime(other.getTime());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
            {
                IMLCProtocolBuffer.Date_PB parsedMessage = null;
                try {
                    parsedMessage = IMLCProtocolBuffer.Date_PB.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (IMLCProtocolBuffer.Date_PB)e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;
            private int year_ ;

            public boolean hasYear() { return (this.bitField0_ & 0x1) == 1; }

            public int getYear()
            {
                return this.year_;
            }

            public Builder setYear(int value) {
                this.bitField0_ |= 1;
                this.year_ = value;
                onChanged();
                return this;
            }
            public Builder clearYear() {
                this.bitField0_ &= -2;
                this.year_ = 0;
                onChanged();
                return this;
            }

            private int month_ ;

            public boolean hasMonth() { return (this.bitField0_ & 0x2) == 2; }

            public int getMonth()
            {
                return this.month_;
            }

            public Builder setMonth(int value) {
                this.bitField0_ |= 2;
                this.month_ = value;
                onChanged();
                return this;
            }
            public Builder clearMonth() {
                this.bitField0_ &= -3;
                this.month_ = 0;
                onChanged();
                return this;
            }

            private int day_ ;

            public boolean hasDay() { return (this.bitField0_ & 0x4) == 4; }

            public int getDay()
            {
                return this.day_;
            }

            public Builder setDay(int value) {
                this.bitField0_ |= 4;
                this.day_ = value;
                onChanged();
                return this;
            }
            public Builder clearDay() {
                this.bitField0_ &= -5;
                this.day_ = 0;
                onChanged();
                return this;
            }

            private IMLCProtocolBuffer.Time_PB time_ = IMLCProtocolBuffer.Time_PB.getDefaultInstance();

            private SingleFieldBuilder<IMLCProtocolBuffer.Time_PB, IMLCProtocolBuffer.Time_PB.Builder, IMLCProtocolBuffer.Time_PBOrBuilder> timeBuilder_;

            public boolean hasTime()
            {
                return (this.bitField0_ & 0x8) == 8;
            }

            public IMLCProtocolBuffer.Time_PB getTime() {
                if (this.timeBuilder_ == null) {
                    return this.time_;
                }
                return this.timeBuilder_.getMessage();
            }

            public Builder setTime(IMLCProtocolBuffer.Time_PB value) {
                if (this.timeBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.time_ = value;
                    onChanged();
                } else {
                    this.timeBuilder_.setMessage(value);
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder setTime(IMLCProtocolBuffer.Time_PB.Builder builderForValue) {
                if (this.timeBuilder_ == null) {
                    this.time_ = builderForValue.build();
                    onChanged();
                } else {
                    this.timeBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder mergeTime(IMLCProtocolBuffer.Time_PB value) {
                if (this.timeBuilder_ == null) {
                    if (((this.bitField0_ & 0x8) == 8) && (this.time_ != IMLCProtocolBuffer.Time_PB.getDefaultInstance()))
                    {
                        this.time_ = IMLCProtocolBuffer.Time_PB.newBuilder(this.time_).mergeFrom(value).buildPartial();
                    }
                    else
                    {
                        this.time_ = value;
                    }
                    onChanged();
                } else {
                    this.timeBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 8;
                return this;
            }
            public Builder clearTime() {
                if (this.timeBuilder_ == null) {
                    this.time_ = IMLCProtocolBuffer.Time_PB.getDefaultInstance();
                    onChanged();
                } else {
                    this.timeBuilder_.clear();
                }
                this.bitField0_ &= -9;
                return this;
            }
            public IMLCProtocolBuffer.Time_PB.Builder getTimeBuilder() {
                this.bitField0_ |= 8;
                onChanged();
                return (IMLCProtocolBuffer.Time_PB.Builder)getTimeFieldBuilder().getBuilder();
            }

            public IMLCProtocolBuffer.Time_PBOrBuilder getTimeOrBuilder()
            {
                if (this.timeBuilder_ != null) {
                    return this.timeBuilder_.getMessageOrBuilder();
                }
                return this.time_;
            }

            private SingleFieldBuilder<IMLCProtocolBuffer.Time_PB, IMLCProtocolBuffer.Time_PB.Builder, IMLCProtocolBuffer.Time_PBOrBuilder> getTimeFieldBuilder()
            {
                if (this.timeBuilder_ == null) {
                    this.timeBuilder_ = new SingleFieldBuilder<>(this.time_, getParentForChildren(), isClean());

                    this.time_ = null;
                }
                return this.timeBuilder_;
            }
        }
    }

    public static abstract interface Date_PBOrBuilder extends MessageOrBuilder
    {
        public abstract boolean hasYear();

        public abstract int getYear();

        public abstract boolean hasMonth();

        public abstract int getMonth();

        public abstract boolean hasDay();

        public abstract int getDay();

        public abstract boolean hasTime();

        public abstract IMLCProtocolBuffer.Time_PB getTime();

        public abstract IMLCProtocolBuffer.Time_PBOrBuilder getTimeOrBuilder();
    }

    public static enum DayOfWeekType_PB
            implements ProtocolMessageEnum
    {
        DAY_OF_WEEK_NOT_SET(0, 0), SUNDAY(1, 1), MONDAY(2, 2), TUESDAY(3, 3), WEDNESDAY(4, 4), THURSDAY(5, 5), FRIDAY(6, 6), SATURDAY(7, 7);

        public static final int DAY_OF_WEEK_NOT_SET_VALUE = 0;
        public static final int SUNDAY_VALUE = 1;
        public static final int MONDAY_VALUE = 2;
        public static final int TUESDAY_VALUE = 3;
        public static final int WEDNESDAY_VALUE = 4;
        public static final int THURSDAY_VALUE = 5;
        public static final int FRIDAY_VALUE = 6;
        public static final int SATURDAY_VALUE = 7;

        public final int getNumber()
        {
            return this.value;
        }

        public static DayOfWeekType_PB valueOf(int value) {
            switch (value) { case 0:
                    return DAY_OF_WEEK_NOT_SET;
                case 1:
                    return SUNDAY;
                case 2:
                    return MONDAY;
                case 3:
                    return TUESDAY;
                case 4:
                    return WEDNESDAY;
                case 5:
                    return THURSDAY;
                case 6:
                    return FRIDAY;
                case 7:
                    return SATURDAY;
            }
            return null;
        }

        public static Internal.EnumLiteMap<DayOfWeekType_PB> internalGetValueMap()
        {
            return internalValueMap;
        }
        private static Internal.EnumLiteMap<DayOfWeekType_PB> internalValueMap = new Internal.EnumLiteMap<DayOfWeekType_PB>() {
            public IMLCProtocolBuffer.DayOfWeekType_PB findValueByNumber(int number) {
                return IMLCProtocolBuffer.DayOfWeekType_PB.valueOf(number);
            }
        };
        private final int index;
        private final int value;

        public final Descriptors.EnumValueDescriptor getValueDescriptor()
        {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)IMLCProtocolBuffer.getDescriptor().getEnumTypes().get(1);
        }

        private static final DayOfWeekType_PB[] VALUES = values();

        public static DayOfWeekType_PB valueOf(Descriptors.EnumValueDescriptor desc)
        {
            if (desc.getType() != getDescriptor())
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            return VALUES[desc.getIndex()];
        }
        private DayOfWeekType_PB(int index, int value) { this.index = index;
            this.value = value; }


    }

    public static enum ClientDeviceType_PB
            implements ProtocolMessageEnum
    {
        ANDROID(0, 0), IOS(1, 1), WINDOWS_PHONE(2, 2), BROWSER(3, 3);

        public static final int ANDROID_VALUE = 0;
        public static final int IOS_VALUE = 1;
        public static final int WINDOWS_PHONE_VALUE = 2;
        public static final int BROWSER_VALUE = 3;

        public final int getNumber()
        {
            return this.value;
        }

        public static ClientDeviceType_PB valueOf(int value) {
            switch (value) { case 0:
                    return ANDROID;
                case 1:
                    return IOS;
                case 2:
                    return WINDOWS_PHONE;
                case 3:
                    return BROWSER;
            }
            return null;
        }

        public static Internal.EnumLiteMap<ClientDeviceType_PB> internalGetValueMap()
        {
            return internalValueMap;
        }
        private static Internal.EnumLiteMap<ClientDeviceType_PB> internalValueMap = new Internal.EnumLiteMap<ClientDeviceType_PB>() {
            public IMLCProtocolBuffer.ClientDeviceType_PB findValueByNumber(int number) {
                return IMLCProtocolBuffer.ClientDeviceType_PB.valueOf(number);
            }
        };
        private final int index;
        private final int value;

        public final Descriptors.EnumValueDescriptor getValueDescriptor()
        {
            return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
        }
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return (Descriptors.EnumDescriptor)IMLCProtocolBuffer.getDescriptor().getEnumTypes().get(0);
        }

        private static final ClientDeviceType_PB[] VALUES = values();

        public static ClientDeviceType_PB valueOf(Descriptors.EnumValueDescriptor desc)
        {
            if (desc.getType() != getDescriptor())
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            return VALUES[desc.getIndex()];
        }
        private ClientDeviceType_PB(int index, int value) { this.index = index;
            this.value = value; }


    }
}
